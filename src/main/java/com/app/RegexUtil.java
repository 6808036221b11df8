/*
 * Static string and regex helpers. compile passes its argument to Preconditions.E and then to the
 * single JdkPatternCompiler created when the class loads. The other methods convert between null
 * and empty strings, format doubles independently of locale, look up enum constants by name and
 * read the system clock.
 */
package com.app;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.ElementTypesAreNonnullByDefault;
import com.google.common.base.Enums;
import com.google.common.base.JdkPattern;
import com.google.common.base.Optional;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.ServiceConfigurationError;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.annotation.CheckForNull;

@GwtCompatible(emulated = true)
@ElementTypesAreNonnullByDefault
public final class RegexUtil {

    private static final Logger LOGGER = Logger.getLogger(RegexUtil.class.getName());

    /**
     * Created once at class initialization and shared by every compile call; usesJdkOnly reports
     * its b() result.
     */
    private static final PatternCompiler COMPILER = createCompiler();

    private RegexUtil() {}

    /**
     * Compiles with java.util.regex.Pattern and wraps the result in JdkPattern; its b() always
     * returns true.
     */
    public static final class JdkPatternCompiler implements PatternCompiler {

        private JdkPatternCompiler() {}

        @Override
        public CompiledPattern a(String pattern) {
            return new JdkPattern(Pattern.compile(pattern));
        }

        @Override
        public boolean b() {
            return true;
        }
    }
    /**
     * An invalid expression makes Pattern.compile throw PatternSyntaxException.
     */
    public static CompiledPattern compile(String pattern) {
        Preconditions.E(pattern);
        return COMPILER.a(pattern);
    }

    @CheckForNull
    public static String emptyToNull(@CheckForNull String str) {
        return isNullOrEmpty(str) ? null : str;
    }

    /**
     * Gives four significant digits with a '.' separator on every device locale; for example,
     * 3.14159 gives "3.142".
     */
    public static String formatDouble(double value) {
        return String.format(Locale.ROOT, "%.4g", value);
    }


    /**
     * Yields Optional.absent() when the map returned by Enums.a(enumClass) has no entry for value.
     * Otherwise the referenced constant is cast to enumClass.
     */
    public static <T extends Enum<T>> Optional<T> findEnum (Class<T> enumClass, String value){
        WeakReference reference = (WeakReference) Enums.a(enumClass).get(value);
        return (Optional)(reference == null ? Optional.absent() : Optional.of((Enum)enumClass.cast(reference.get())));
    }

    private static PatternCompiler createCompiler() {

        return new JdkPatternCompiler();
    }

    private static void logCompilerError(ServiceConfigurationError e) {
        LOGGER.log(Level.WARNING, "Error loading regex compiler, falling back to next option", e);
    }

    public static boolean usesJdkOnly() {
        return COMPILER.b();
    }

    public static Copyable unwrap(Copyable copyable) {
        return copyable.copy();
    }

    public static boolean isNullOrEmpty(@CheckForNull String string) {

        return string == null || string.isEmpty();
    }

    /**
     * Meaningful only as the difference between two readings, not as wall-clock time.
     */
    public static long nanoTime() {
        return System.nanoTime();
    }

    public static void noop() {

    }

    public static String nullToEmpty(@CheckForNull String string) {
        return string == null ? "" : string;
    }
}
