/*
 * Rewrites support-library type names to AndroidX ones in every class file under a folder. main
 * collects the .class paths first. It then reads each file with ASM, passes it through a
 * ClassRemapper that renames each type by the first matching prefix in MAP, and writes the result
 * back over the same file.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Moves the served SmartRefreshLayout 2.x classes (built against the old support library) onto AndroidX, as
 * Android's jetifier does: rewrites the android.support type names in the class files under the given folder.
 * Usage: java -cp asm.jar:asm-commons.jar tools/Jetify.java target/classes com/scwang
 */
public class Jetify {
    /**
     * Insertion order matters because map takes the first key that prefixes a name. ViewPager is
     * listed before the broader android/support/v4/view/, so
     * android/support/v4/view/ViewPager$OnPageChangeListener becomes
     * androidx/viewpager/widget/ViewPager$OnPageChangeListener, while ViewCompat goes to
     * androidx/core/view/.
     */
    static final Map<String, String> MAP = new LinkedHashMap<>();
    static {
        MAP.put("android/support/annotation/", "androidx/annotation/");
        MAP.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        MAP.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        MAP.put("android/support/v4/app/", "androidx/fragment/app/");
        MAP.put("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat");
        MAP.put("android/support/v4/view/animation/", "androidx/interpolator/view/animation/");
        MAP.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        MAP.put("android/support/v4/view/", "androidx/core/view/");
        MAP.put("android/support/v4/widget/", "androidx/core/widget/");
        MAP.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
    }

    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[0]);
        // The second argument is a subfolder under the first, so only that package's classes are
        // touched; if that folder is missing, nothing is done.
        Path dir = root.resolve(args[1]);
        if (!Files.isDirectory(dir)) return;
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (Map.Entry<String, String> e : MAP.entrySet()) {
                    // Only the matched prefix is replaced; the rest of the name, including nested
                    // class suffixes, is kept.
                    if (name.startsWith(e.getKey())) return e.getValue() + name.substring(e.getKey().length());
                }
                return name;
            }
        };
        List<Path> files;
        // All paths are gathered, and the walk stream is closed by try-with-resources, before any
        // file is rewritten.
        try (Stream<Path> s = Files.walk(dir)) {
            files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path f : files) {
            ClassReader reader = new ClassReader(Files.readAllBytes(f));
            // Flag 0 recomputes neither stack sizes nor frames; renaming types leaves the code's
            // shape as it was read.
            ClassWriter writer = new ClassWriter(0);
            reader.accept(new ClassRemapper(writer, remapper), 0);
            // Each file is rewritten in place, and a second run changes nothing, since no mapped
            // name still starts with android/support.
            Files.write(f, writer.toByteArray());
        }
    }
}
