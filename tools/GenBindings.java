/*
 * Generates view binding Java sources from layout XML files. main walks the layout folder and
 * skips two kinds of layout: one whose binding class is already committed, and one that names an
 * own-package view with no source. For the rest it writes the text that generate builds. generate
 * gets its fields from collect, which walks the element tree in document order, and names types
 * through viewType, pascal and camel; usesMissingView walks the same tree on its own. Each output
 * class holds the root view and one field per id, and its inflate methods end in bind, which finds
 * each view by id or throws with the missing id's resource name.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the view binding classes of the app's layouts, as Android's build does (the shape of the committed
 * ones in src/main/java/.../databinding): one field per view with an id, a nested binding for an
 * {@code <include>} with an id, the 2-argument inflate for a {@code <merge>} root. A layout whose binding class
 * is committed is skipped, and so is a layout that names a view class of the app's own packages whose source is not
 * in the build (left out, see pom.xml).
 * Usage: java tools/GenBindings.java RES_DIR JAVA_SRC_DIR OUT_DIR APP_PACKAGE [SOURCE_ROOT...]
 */
public class GenBindings {
    /**
     * Namespace URI of android: attributes; collect reads android:id through getAttributeNS, which
     * only finds it because main's factory is namespace aware.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * One binding field: name is the Java field, idName the R.id name, type the declared class,
     * and include the included layout's name, or null for a plain view.
     */
    record Field(String name, String idName, String type, String include) {}

    public static void main(String[] args) throws Exception {
        File layouts = new File(args[0], "layout");
        String pkg = args[3];
        // Committed and generated bindings share the package path, e.g. package com.a.b gives
        // com/a/b/databinding under both JAVA_SRC_DIR and OUT_DIR.
        File committed = new File(args[1], pkg.replace('.', '/') + "/databinding");
        File out = new File(args[2], pkg.replace('.', '/') + "/databinding");
        out.mkdirs();
        // listFiles answers null when the layout folder is missing or unreadable, and then nothing
        // is written.
        File[] files = layouts.listFiles((d, n) -> n.endsWith(".xml"));
        if (files == null) return;
        for (File f : files) {
            // Drops the .xml suffix: activity_main.xml gives layout activity_main and class
            // ActivityMainBinding.
            String layout = f.getName().substring(0, f.getName().length() - 4);
            String cls = pascal(layout) + "Binding";
            if (new File(committed, cls + ".java").exists()) continue;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, getAttributeNS in collect would not see android:id and
            // no fields would be produced.
            dbf.setNamespaceAware(true);
            Element root = dbf.newDocumentBuilder().parse(f).getDocumentElement();
            // Runs after the committed check, so a committed binding is kept even when its layout
            // names an absent view.
            if (usesMissingView(root, args)) continue;
            Files.writeString(new File(out, cls + ".java").toPath(), generate(pkg, layout, cls, root),
                    StandardCharsets.UTF_8);
        }
    }

    static String generate(String pkg, String layout, String cls, Element root) {
        // A merge root has no view of its own, so the root field is a plain View and inflate must
        // attach into a parent.
        boolean merge = root.getTagName().equals("merge");
        String rootType = merge ? "android.view.View" : viewType(root);
        List<Field> fields = new ArrayList<>();
        // Holds the names already taken; the field order comes from the list, which follows
        // document order.
        Set<String> seen = new TreeSet<>();
        collect(root, fields, seen, true);
        // an id named rootView would clash with the root field; the view is the one getRoot() answers
        fields.removeIf(fl -> fl.name().equals("rootView"));
        StringBuilder s = new StringBuilder();
        s.append("package ").append(pkg).append(".databinding;\n\n")
         .append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n")
         .append("import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n")
         .append("import androidx.viewbinding.ViewBinding;\nimport ").append(pkg).append(".R;\n\n")
         .append("/** Generated from res/layout/").append(layout).append(".xml by tools/GenBindings.java. */\n")
         .append("public final class ").append(cls).append(" implements ViewBinding {\n")
         .append("  @NonNull\n  private final ").append(rootType).append(" rootView;\n\n");
        // Fields, constructor parameters and assignments are all written in the same list order,
        // which bind's constructor call below also follows.
        for (Field fl : fields) s.append("  @NonNull\n  public final ").append(fl.type).append(' ').append(fl.name).append(";\n\n");
        s.append("  private ").append(cls).append("(@NonNull ").append(rootType).append(" rootView");
        for (Field fl : fields) s.append(", @NonNull ").append(fl.type).append(' ').append(fl.name);
        s.append(") {\n    this.rootView = rootView;\n");
        for (Field fl : fields) s.append("    this.").append(fl.name).append(" = ").append(fl.name).append(";\n");
        s.append("  }\n\n  @Override\n  @NonNull\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n");
        // For a merge, the views land directly in parent, so the generated code checks parent,
        // inflates into it and binds parent itself.
        if (merge) {
            s.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {\n")
             .append("    if (parent == null) {\n      throw new NullPointerException(\"parent\");\n    }\n")
             .append("    inflater.inflate(R.layout.").append(layout).append(", parent);\n    return bind(parent);\n  }\n\n");
        } else {
            // For a normal root, inflation never attaches; attachToParent adds the root
            // afterwards, and the one-argument form passes null and false.
            s.append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater) {\n")
             .append("    return inflate(inflater, null, false);\n  }\n\n")
             .append("  @NonNull\n  public static ").append(cls).append(" inflate(@NonNull LayoutInflater inflater,\n")
             .append("      @Nullable ViewGroup parent, boolean attachToParent) {\n")
             .append("    View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n")
             .append("    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n");
        }
        s.append("  @NonNull\n  public static ").append(cls).append(" bind(@NonNull View rootView) {\n");
        // With no id fields, bind needs no lookups: it only checks rootView and casts it to the
        // root type.
        if (fields.isEmpty()) {
            s.append("    if (rootView == null) {\n      throw new NullPointerException(\"rootView\");\n    }\n\n")
             .append("    return new ").append(cls).append("(").append(cast(rootType)).append("rootView);\n  }\n}\n");
            return s.toString();
        }
        // Generated bind uses a labeled block: each lookup first stores its R.id in id, and a null
        // result breaks to the code after the block, which throws with that id's resource name.
        s.append("    int id;\n    missingId: {\n");
        List<String> args = new ArrayList<>();
        for (Field fl : fields) {
            if (fl.type.equals("ROOT")) continue;
            String local = fl.name;
            s.append("      id = R.id.").append(fl.idName).append(";\n");
            // An include with an id is found as a View and wrapped by the included layout's own
            // bind, e.g. id header with layout item_row gives ItemRowBinding header =
            // ItemRowBinding.bind(headerRoot).
            if (fl.include != null) {
                s.append("      View ").append(local).append("Root = rootView.findViewById(id);\n")
                 .append("      if (").append(local).append("Root == null) {\n        break missingId;\n      }\n")
                 .append("      ").append(fl.type).append(' ').append(local).append(" = ").append(fl.type)
                 .append(".bind(").append(local).append("Root);\n\n");
            } else {
                s.append("      ").append(fl.type).append(' ').append(local).append(" = rootView.findViewById(id);\n")
                 .append("      if (").append(local).append(" == null) {\n        break missingId;\n      }\n\n");
            }
        }
        for (Field fl : fields) args.add(fl.name);
        // The constructor call passes the locals in field order, matching the parameter list
        // written earlier.
        s.append("      return new ").append(cls).append("(").append(cast(rootType)).append("rootView");
        for (String a : args) s.append(", ").append(a);
        s.append(");\n    }\n")
         .append("    String missingId = rootView.getResources().getResourceName(id);\n")
         .append("    throw new NullPointerException(\"Missing required view with ID: \".concat(missingId));\n  }\n}\n");
        // the root's own id: a field that is the root itself
        return s.toString().replace("ROOT_PLACEHOLDER", "");
    }

    /** Whether the layout names a view class of the app's own packages that none of the source roots holds. */
    static boolean usesMissingView(Element e, String[] args) {
        // A view element gives its class through the class attribute; any other element's tag is
        // its class name.
        String tag = e.getTagName().equals("view") ? e.getAttribute("class") : e.getTagName();
        // Only dotted names outside the android and com.google. prefixes are checked, and only
        // when source roots follow the fourth argument; without them nothing is reported missing.
        if (args.length > 4 && tag.contains(".") && !tag.startsWith("android") && !tag.startsWith("com.google.")) {
            String path = tag.replace('.', '/');
            // Only names under these own-package prefixes can count as missing; other dotted names
            // pass even without source.
            boolean own = tag.startsWith("com.daltatix.") || tag.startsWith("com.app.") || tag.startsWith("com.biz.")
                    || tag.startsWith("com.lanmelor.");
            boolean found = false;
            // A class counts as present if any source root holds its .kt or .java file, e.g. a.b.C
            // looks for a/b/C.kt, then a/b/C.java.
            for (int i = 4; i < args.length && !found; i++) {
                found = new File(args[i], path + ".kt").exists() || new File(args[i], path + ".java").exists();
            }
            if (own && !found) return true;
        }
        // Children are searched depth first, and the first missing view ends the walk with true.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element c && usesMissingView(c, args)) return true;
        }
        return false;
    }

    static String cast(String rootType) {
        // The generated constructor takes the root's exact type, so bind's View argument needs a
        // cast unless the root type is plain View.
        return rootType.equals("android.view.View") ? "" : "(" + rootType + ") ";
    }

    static void collect(Element e, List<Field> fields, Set<String> seen, boolean isRoot) {
        // getAttributeNS answers an empty string when android:id is absent, so such an element
        // adds no field, but its children are still visited.
        String id = e.getAttributeNS(ANDROID, "id");
        String tag = e.getTagName();
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            // Both the @+id/ and @id/ forms give the text after the slash, e.g. @+id/btn_ok gives
            // idName btn_ok and field btnOk.
            String idName = id.substring(id.indexOf('/') + 1);
            String name = camel(idName);
            // The first element with a given field name wins, and a later id with the same camel
            // form, such as btnOk after btn_ok, is dropped. A fragment or requestFocus with an id
            // still takes its name here, though it gets no field.
            if (seen.add(name)) {
                if (tag.equals("include")) {
                    String inc = e.getAttribute("layout");
                    String incName = inc.substring(inc.indexOf('/') + 1);
                    // The include's field type is the included layout's binding class, e.g.
                    // @layout/item_row gives ItemRowBinding.
                    fields.add(new Field(name, idName, pascal(incName) + "Binding", incName));
                } else if (!tag.equals("fragment") && !tag.equals("requestFocus")) {
                    fields.add(new Field(name, idName, viewType(e), null));
                }
            }
        }
        // Children of every element, the root's included, are visited in document order, which
        // fixes the field order.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element c) collect(c, fields, seen, false);
        }
    }

    static String viewType(Element e) {
        String tag = e.getTagName();
        if (tag.equals("view")) tag = e.getAttribute("class");
        // A dotted tag is already a full class name and is used as is.
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            case "merge": case "include": return "android.view.View";
            // Any other bare tag is taken as an android.widget class, e.g. TextView gives
            // android.widget.TextView.
            default: return "android.widget." + tag;
        }
    }

    static String pascal(String snake) {
        StringBuilder b = new StringBuilder();
        // Empty parts from leading, trailing or doubled underscores are skipped, so _a__b gives
        // AB; the rest of each part keeps its case.
        for (String part : snake.split("_")) {
            if (part.isEmpty()) continue;
            b.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return b.toString();
    }

    static String camel(String id) {
        String p = pascal(id);
        // An empty id gives an empty name instead of failing on charAt.
        return p.isEmpty() ? p : Character.toLowerCase(p.charAt(0)) + p.substring(1);
    }
}
