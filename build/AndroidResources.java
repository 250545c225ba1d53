/*
 * The project's own build helper, run by Maven as a single-file program (java AndroidResources.java).
 * It does the part of an Android build that Maven lacks: it puts the served AARs' classes on the
 * class paths and has Debian's aapt make the resource table and R classes from src/main/res and
 * the AARs' res (rewriting what aapt1 rejects), against a small stub of the framework resources
 * that Debian's framework-res.apk (API 29) lacks.
 * Arguments: the build directory, the android-all jar.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidResources {
    /**
     * Passed to aapt with -I for the final package, and also dumped by buildFrameworkStub to learn
     * which framework resources already exist. The stub then adds only what this APK lacks, so
     * both uses must point at the same file.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /** Libraries whose R the first commit already holds. */
    static final Set<String> GIVEN_R = Set.of("androidx.viewpager", "com.google.android.play.corecommon", "com.belvador.library");
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    /**
     * Order matters here. Every res folder is copied before the three rewriting passes run over
     * them, and declareIds runs after extractAaptAttrs so that ids inside the newly split files
     * are declared too.
     */
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        Path work = target.resolve("android");
        // Clears the previous run's output. Both unzip and copyRes copy without REPLACE_EXISTING
        // and would throw on files left from before.
        deleteTree(work);
        List<String> main = classPath(target.resolve("main-aars.txt"));
        List<String> test = classPath(target.resolve("test-aars.txt"));
        // An AAR on both lists stays only on the main list, so its classes are extracted once,
        // into classes.
        test.removeAll(main);

        List<Path> resDirs = new ArrayList<>();
        // The app's own res comes first. declareIds later writes generated_ids.xml into
        // resDirs.get(0), and the -S flags follow this list's order.
        resDirs.add(copyRes(Paths.get("src/main/res"), work.resolve("res/app")));
        List<String> packages = new ArrayList<>();
        for (String aar : main) {
            try (ZipFile zip = new ZipFile(aar)) {
                String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
                extractClasses(zip, name, target.resolve("classes"));
                Path dir = work.resolve("aar/" + name);
                unzip(zip, dir);
                if (Files.isDirectory(dir.resolve("res")))
                    resDirs.add(copyRes(dir.resolve("res"), work.resolve("res/" + name)));
                Path rTxt = dir.resolve("R.txt");
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                // Only an AAR with a non-empty R.txt adds its manifest package to
                // --extra-packages, and only once. It is also skipped when GIVEN_R already names
                // it. aapt then writes an R class for each listed package.
                if (Files.exists(rTxt) && Files.size(rTxt) > 0 && !GIVEN_R.contains(pkg) && !packages.contains(pkg))
                    packages.add(pkg);
            }
        }
        for (String aar : test)
            try (ZipFile zip = new ZipFile(aar)) {
                extractClasses(zip, Paths.get(aar).getFileName().toString().replace(".aar", ""), target.resolve("test-classes"));
            }

        inlineMacros(resDirs);
        extractAaptAttrs(resDirs);
        declareIds(resDirs, resDirs.get(0).resolve("values/generated_ids.xml"));
        Path stub = buildFrameworkStub(work, args[1]);

        // -m writes R.java into package folders under -J, and --custom-package names that R's
        // package. -F writes the packaged resource table. --auto-add-overlay lets a later -S
        // folder add resources the earlier ones lack instead of failing.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-I", stub.toString(),
                "-J", target.resolve("generated-sources/aapt").toString(), "--custom-package", "com.evsaro",
                "-F", target.resolve("resources.ap_").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        if (Files.isDirectory(Paths.get("src/main/assets"))) {
            cmd.add("-A");
            cmd.add("src/main/assets");
        }
        Files.createDirectories(target.resolve("generated-sources/aapt"));
        run(cmd);
    }

    static List<String> classPath(Path file) throws IOException {
        String text = Files.readString(file).trim();
        // A blank file yields an empty list rather than one empty path. The result is copied into
        // an ArrayList because the list from Arrays.asList is fixed-size, and main's removeAll
        // needs one it can shrink.
        return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(File.pathSeparator)));
    }

    /** classes.jar and libs/*.jar go into the class folder; each kotlin_module gets the AAR's name. */
    static void extractClasses(ZipFile aar, String name, Path out) throws IOException {
        for (ZipEntry e : Collections.list(aar.entries())) {
            if (!e.getName().equals("classes.jar") && !(e.getName().startsWith("libs/") && e.getName().endsWith(".jar")))
                continue;
            try (ZipInputStream jar = new ZipInputStream(aar.getInputStream(e))) {
                for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                    String path = c.getName();
                    // Every jar's module-info.class would land on the same path in out, so it is
                    // dropped.
                    if (c.isDirectory() || path.endsWith("module-info.class")) continue;
                    // substring(9) drops the nine-character META-INF/ prefix. With name lib,
                    // META-INF/core.kotlin_module becomes META-INF/lib-core.kotlin_module, so
                    // module files of the same name from different AARs no longer overwrite each
                    // other.
                    if (path.startsWith("META-INF/") && path.endsWith(".kotlin_module"))
                        path = "META-INF/" + name + "-" + path.substring(9);
                    Path to = out.resolve(path);
                    Files.createDirectories(to.getParent());
                    Files.copy(jar, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void unzip(ZipFile zip, Path dir) throws IOException {
        for (ZipEntry e : Collections.list(zip.entries())) {
            // Parent folders come from createDirectories, so directory entries are not needed.
            // Files.copy without options throws if the target exists, which the deleteTree at the
            // start of main rules out.
            if (e.isDirectory() || e.getName().contains("..")) continue;
            Path to = dir.resolve(e.getName());
            Files.createDirectories(to.getParent());
            try (InputStream in = zip.getInputStream(e)) {
                Files.copy(in, to);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package attribute found in the raw manifest text is taken, without parsing the
        // XML.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : "";
    }

    /** Copies a res folder, rewriting the value forms that aapt1 rejects. */
    static Path copyRes(Path from, Path to) throws IOException {
        // The values folder is made even when from does not exist. That way every entry of resDirs
        // is a usable -S folder, and the app copy can take generated_ids.xml.
        Files.createDirectories(to.resolve("values"));
        if (!Files.isDirectory(from)) return to;
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dest = to.resolve(from.relativize(f).toString());
                Files.createDirectories(dest.getParent());
                if (!f.toString().endsWith(".xml")) {
                    Files.copy(f, dest);
                    continue;
                }
                String xml = Files.readString(f);
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    // <id name="a"/> becomes <item type="id" name="a"/>, and <dimen
                    // name="w">50%</dimen> becomes a fraction item with body 50%. An <attr> that
                    // names an android: attribute loses its format, whether the format is written
                    // before or after the name.
                    xml = xml.replaceAll("<id name=(\"[^\"]*\")\\s*/>", "<item type=\"id\" name=$1/>")
                            .replaceAll("<dimen name=(\"[^\"]*\")>([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=$1>$2</item>")
                            .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                }
                Files.writeString(dest, xml);
            }
        }
        return to;
    }

    static List<Path> xmlFiles(List<Path> dirs) throws IOException {
        List<Path> all = new ArrayList<>();
        for (Path d : dirs)
            try (Stream<Path> files = Files.walk(d)) {
                files.filter(f -> f.toString().endsWith(".xml")).forEach(all::add);
            }
        return all;
    }

    /** aapt1 knows no macros: each use takes the macro's value. */
    static void inlineMacros(List<Path> dirs) throws IOException {
        // One map serves all folders, so a macro defined in one res folder can be used in another.
        // If a name is defined twice, the last file read wins.
        Map<String, String> macros = new HashMap<>();
        List<Path> files = xmlFiles(dirs);
        for (Path f : files) {
            String xml = Files.readString(f);
            Matcher m = MACRO.matcher(xml);
            while (m.find()) macros.put(m.group(1), m.group(2));
            if (xml.contains("<macro ")) Files.writeString(f, MACRO.matcher(xml).replaceAll(""));
        }
        // This second pass runs after every definition is known, so a use may come before its
        // definition in file order.
        for (Path f : files) {
            String xml = Files.readString(f);
            if (!xml.contains("@macro/")) continue;
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(xml);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.get(m.group(1))));
            m.appendTail(sb);
            Files.writeString(f, sb.toString());
        }
    }

    /** Inline aapt:attr blocks become files of their own, referenced from the parent attribute. */
    static void extractAaptAttrs(List<Path> dirs) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        for (Path f : xmlFiles(dirs)) {
            if (!Files.readString(f).contains("aapt:attr")) continue;
            Document doc = dbf.newDocumentBuilder().parse(f.toFile());
            NodeList attrs = doc.getElementsByTagNameNS(AAPT_NS, "attr");
            List<Element> list = new ArrayList<>();
            for (int i = 0; i < attrs.getLength(); i++) list.add((Element) attrs.item(i));
            // Document order puts an outer block before the blocks nested in it. Reversed, the
            // inner blocks are split out first, so the outer block's copy already holds their
            // references.
            Collections.reverse(list);
            // The file's folder's parent is the res root, e.g. res/app for res/app/drawable/x.xml.
            // New files therefore go into plain type folders with no qualifier.
            Path res = f.getParent().getParent();
            String base = f.getFileName().toString().replace(".xml", "");
            int n = 0;
            for (Element attr : list) {
                Element child = null;
                for (Node c = attr.getFirstChild(); c != null; c = c.getNextSibling())
                    if (c instanceof Element) child = (Element) c;
                String name = attr.getAttribute("name");
                // The type is chosen from the end of the attribute name. android:animation gives
                // animator, android:interpolator gives interpolator, and anything else, such as
                // android:drawable, gives drawable.
                String type = name.endsWith("animation") ? "animator" : name.endsWith("interpolator") ? "interpolator" : "drawable";
                // Files are numbered per source in reversed order. An x.xml with two blocks yields
                // x__0 for its last block and x__1 for its first.
                String file = base + "__" + n++;
                Document out = dbf.newDocumentBuilder().newDocument();
                Element root = (Element) out.importNode(child, true);
                NamedNodeMap ns = doc.getDocumentElement().getAttributes();
                for (int i = 0; i < ns.getLength(); i++)
                    if (ns.item(i).getNodeName().startsWith("xmlns:"))
                        root.setAttributeNS("http://www.w3.org/2000/xmlns/", ns.item(i).getNodeName(), ns.item(i).getNodeValue());
                out.appendChild(root);
                Files.createDirectories(res.resolve(type));
                write(out, res.resolve(type + "/" + file + ".xml"));
                Element parent = (Element) attr.getParentNode();
                parent.removeChild(attr);
                // The parent gets a plain attribute with the block's name, pointing at the new
                // file, e.g. @drawable/x__0. It goes in the android namespace for android: names
                // and in the res-auto namespace otherwise.
                parent.setAttributeNS(name.startsWith("android:") ? ANDROID_NS : "http://schemas.android.com/apk/res-auto",
                        name, "@" + type + "/" + file);
            }
            write(doc, f);
        }
    }

    static void write(Document doc, Path to) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(doc), new StreamResult(to.toFile()));
    }

    /** aapt1 rejects @id/x before the @+id/x that defines it, so every id is declared up front. */
    static void declareIds(List<Path> dirs, Path to) throws IOException {
        // A TreeSet keeps each id once and in sorted order, however many files define it.
        Set<String> ids = new TreeSet<>();
        Pattern p = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");
        for (Path f : xmlFiles(dirs)) {
            Matcher m = p.matcher(Files.readString(f));
            while (m.find()) ids.add(m.group(1));
        }
        StringBuilder sb = new StringBuilder("<resources>\n");
        for (String id : ids) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(to, sb.append("</resources>\n"));
    }

    /**
     * A package "android" (id 0x01) with the public framework resources that Debian's API 29
     * framework-res lacks, each with its real id from android-all's android.R.
     */
    static Path buildFrameworkStub(Path work, String androidAll) throws Exception {
        Set<String> known = new HashSet<>();
        // The dump of the real framework gives type/name pairs. Dots become underscores to match R
        // field names, so style/Theme.Foo is stored as style/Theme_Foo.
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:(\\w+)/(\\S+):")
                .matcher(run(List.of("aapt", "dump", "resources", FRAMEWORK)));
        while (m.find()) known.add(m.group(1) + "/" + m.group(2).replace('.', '_'));
        StringBuilder pub = new StringBuilder("<resources>\n"), values = new StringBuilder("<resources>\n");
        Map<String, String> defs = Map.of("attr", "<attr name=\"%s\"/>", "color", "<color name=\"%s\">#0000</color>",
                "dimen", "<dimen name=\"%s\">0dp</dimen>", "string", "<string name=\"%s\"></string>",
                "id", "<item type=\"id\" name=\"%s\"/>", "style", "<style name=\"%s\" parent=\"\"/>",
                "bool", "<bool name=\"%s\">false</bool>", "integer", "<integer name=\"%s\">0</integer>",
                "drawable", "<drawable name=\"%s\">#0000</drawable>");
        try (URLClassLoader cl = new URLClassLoader(new URL[]{Paths.get(androidAll).toUri().toURL()}, null)) {
            for (String type : new TreeSet<>(defs.keySet())) {
                Map<String, Integer> entries = new TreeMap<>();
                for (Field fd : cl.loadClass("android.R$" + type).getFields())
                    if (Modifier.isStatic(fd.getModifiers()) && fd.getType() == int.class && !known.contains(type + "/" + fd.getName()))
                        entries.put(type.equals("style") ? fd.getName().replace('_', '.') : fd.getName(), fd.getInt(null));
                // Groups the ids by their upper 16 bits, the package and type bytes, and counts
                // each group. For example, an id whose upper half is 0x0105 falls into group
                // 0x0105.
                Map<Integer, Long> typeIds = entries.values().stream().collect(Collectors.groupingBy(id -> id >>> 16, Collectors.counting()));
                if (typeIds.isEmpty()) continue;
                // The most common type id wins, and entries with any other type id are dropped at
                // the next check, so every <public> line of one type shares a type id. For
                // example, five ids in one group and one in another keep the five.
                int typeId = Collections.max(typeIds.entrySet(), Map.Entry.comparingByValue()).getKey();
                for (Map.Entry<String, Integer> e : entries.entrySet()) {
                    if (e.getValue() >>> 16 != typeId) continue;
                    // Each kept entry gets a public line with its real id as eight hex digits,
                    // plus a placeholder definition from defs.
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, e.getKey(), e.getValue()));
                    values.append("  ").append(String.format(defs.get(type), e.getKey())).append('\n');
                }
            }
        }
        Path dir = work.resolve("framework-stub");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/public.xml"), pub.append("</resources>\n"));
        Files.writeString(dir.resolve("res/values/values.xml"), values.append("</resources>\n"));
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"" + ANDROID_NS + "\" package=\"android\"/>\n");
        Path apk = dir.resolve("framework-stub.apk");
        // -x gives the stub framework-style ids under package id 0x01, matching the public ids
        // written above. The stub is then passed with -I next to the real framework.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /** Runs a command; prints its output less aapt's "entry count inconsistent" warnings. */
    static String run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output, with stderr merged in, is read before waitFor, so a full pipe cannot stall
        // the process.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Output is printed for every command except a successful dump, whose text goes back to
        // buildFrameworkStub instead. A failed dump is printed so its error shows.
        if (p.waitFor() != 0 || !cmd.get(1).equals("dump"))
            for (String line : out.split("\n"))
                if (!line.isBlank() && !line.contains("entry count") && !line.contains("inconsistent") && !line.contains("ResourceType W") && !line.contains("Package not found"))
                    System.out.println(line);
        if (p.exitValue() != 0) throw new IllegalStateException(String.join(" ", cmd) + " failed");
        return out;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each folder is empty when it is
            // deleted.
            for (Path f : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
