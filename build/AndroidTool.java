// Build helper run with the JDK's single-file launcher (java AndroidTool.java ...): no compile step,
// no external unzip, same on x86 and Arm. Maven gives it the AAR files in resolution order
// (maven-dependency-plugin:build-classpath, includeTypes=aar).
//
//   classes <aar-list-file> <out-dir>
//       unzip classes.jar and libs/*.jar of every AAR into <out-dir> (a module's target/classes)
//   sources <out-dir> <excluded-list> <src-dir>...
//       copy the source trees into <out-dir>, leaving out the files named in <excluded-list> (paths relative
//       to a source tree, one a line, '#' comments) and hand-written R$*.java (the generated R is the one copy)
//   aapt <aar-list-file> <work-dir> <manifest> <app-res> <app-assets[:more]> <gen-dir> <apk-out> <extra-pkgs>
//       extract res/, assets/, AndroidManifest.xml, R.txt of every AAR into <work-dir>, then run
//       Debian's aapt: app res first, AARs after (first -S wins), R.java for the app package, every AAR
//       package with resources and <extra-pkgs> (colon list), resources packaged into <apk-out>.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidTool {
  public static void main(String[] a) throws Exception {
    if (a[0].equals("sources")) { sources(Paths.get(a[1]), Paths.get(a[2]), Arrays.copyOfRange(a, 3, a.length)); return; }
    List<Path> aars = readList(Paths.get(a[1]));
    switch (a[0]) {
      case "classes": classes(aars, Paths.get(a[2])); break;
      case "aapt": aapt(aars, Paths.get(a[2]), a[3], a[4], a[5], Paths.get(a[6]), Paths.get(a[7]), a.length > 8 ? a[8] : ""); break;
      default: throw new IllegalArgumentException(a[0]);
    }
  }

  static void sources(Path out, Path excludedList, String[] dirs) throws IOException {
    Set<String> excluded = new HashSet<>();
    for (String l : Files.readAllLines(excludedList)) {
      l = l.replaceFirst("#.*", "").trim();
      if (!l.isEmpty()) excluded.add(l);
    }
    deleteTree(out);
    int n = 0, left = 0;
    for (String dir : dirs) {
      Path root = Paths.get(dir);
      if (!Files.isDirectory(root)) continue;
      List<Path> files;
      try (java.util.stream.Stream<Path> s = Files.walk(root)) {
        files = s.filter(Files::isRegularFile).collect(java.util.stream.Collectors.toList());
      }
      for (Path f : files) {
        String rel = root.relativize(f).toString().replace(File.separatorChar, '/');
        if (!rel.endsWith(".java") && !rel.endsWith(".kt")) continue;
        if (excluded.contains(rel) || f.getFileName().toString().startsWith("R$")) { left++; continue; }
        Path t = out.resolve(rel);
        Files.createDirectories(t.getParent());
        Files.copy(f, t);
        n++;
      }
    }
    System.out.println("[AndroidTool] " + n + " source files in the build, " + left + " left out");
  }

  static List<Path> readList(Path f) throws IOException {
    List<Path> out = new ArrayList<>();
    for (String s : new String(Files.readAllBytes(f), "UTF-8").trim().split(File.pathSeparator))
      if (!s.trim().isEmpty()) out.add(Paths.get(s.trim()));
    return out;
  }

  // First AAR wins for a class present in several (e.g. androidx.versionedparcelable 1.1.0 vs
  // com.android.support:versionedparcelable 28.0.0, android.support.v4.os.* in androidx.core and support-compat).
  static Set<String> written = new HashSet<>();
  static int dups;

  static void classes(List<Path> aars, Path out) throws IOException {
    int n = 0;
    for (Path aar : aars) {
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String name = e.getName();
          if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
            try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) { n += unzip(in, out); }
          }
        }
      }
    }
    System.out.println("[AndroidTool] " + aars.size() + " AARs -> " + n + " files in " + out + " (" + dups + " duplicates skipped, first AAR wins)");
  }

  static int unzip(ZipInputStream in, Path out) throws IOException {
    int n = 0;
    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
      String name = e.getName();
      // keep META-INF/*.kotlin_module (kotlinc needs them for top-level functions) and services
      if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.matches("META-INF/[^/]*\\.(SF|RSA|DSA|EC)")) continue;
      if (!written.add(name)) { dups++; continue; }
      Path t = out.resolve(name).normalize();
      if (!t.startsWith(out)) throw new IOException("bad entry " + name);
      Files.createDirectories(t.getParent());
      Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
      n++;
    }
    return n;
  }

  static void aapt(List<Path> aars, Path work, String manifest, String appRes, String appAssets,
                   Path gen, Path apk, String extraPkgs) throws Exception {
    String fw = System.getenv().getOrDefault("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk");
    if (!Files.isRegularFile(Paths.get(fw))) {
      System.err.println("[AndroidTool] missing " + fw + ": apt-get install -y aapt android-framework-res");
      System.exit(2);
    }
    deleteTree(work); deleteTree(gen);
    Files.createDirectories(work); Files.createDirectories(gen); Files.createDirectories(apk.getParent());
    List<String> cmd = new ArrayList<>(Arrays.asList(
        System.getenv().getOrDefault("AAPT", "aapt"), "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest,
        "-I", fw,
        "-S", appRes));
    List<String> assets = new ArrayList<>();
    for (String as : appAssets.split(java.io.File.pathSeparator)) if (Files.isDirectory(Paths.get(as))) assets.add(as);
    LinkedHashSet<String> pkgs = new LinkedHashSet<>();
    Pattern pkgAttr = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
    // aapt (v1) rejects a second definition of an enum/flag <attr> in a later -S dir ("already defined
    // with incompatible format"), e.g. androidx.appcompat vs com.android.support:appcompat-v7.
    // First definition wins (app res, then AARs in order); later ones become plain references.
    // optional: AARs whose path contains $AAPT_RES_FIRST get overlay priority (experiments only)
    String first = System.getenv("AAPT_RES_FIRST");
    if (first != null && !first.isEmpty()) {
      List<Path> sorted = new ArrayList<>();
      for (Path p : aars) if (p.toString().contains(first)) sorted.add(p);
      for (Path p : aars) if (!p.toString().contains(first)) sorted.add(p);
      aars = sorted;
    }
    Set<String> definedAttrs = new HashSet<>();
    dedupeAttrs(Paths.get(appRes), definedAttrs, false);
    int i = 0;
    for (Path aar : aars) {
      String base = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path d = work.resolve(String.format("%03d-%s", i++, base));
      boolean hasR = false; String pkg = null;
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String name = e.getName();
          if (e.isDirectory()) continue;
          if (name.startsWith("res/") || name.startsWith("assets/") || name.equals("AndroidManifest.xml") || name.equals("R.txt")) {
            Path t = d.resolve(name).normalize();
            if (!t.startsWith(d)) throw new IOException("bad entry " + name);
            Files.createDirectories(t.getParent());
            try (InputStream in = z.getInputStream(e)) { Files.copy(in, t); }
            if (name.equals("R.txt")) hasR = e.getSize() != 0;
            if (name.equals("AndroidManifest.xml")) {
              Matcher m = pkgAttr.matcher(new String(Files.readAllBytes(t), "UTF-8"));
              if (m.find()) pkg = m.group(1);
            }
          }
        }
      }
      if (Files.isDirectory(d.resolve("res"))) {
        dedupeAttrs(d.resolve("res"), definedAttrs, true);
        cmd.add("-S"); cmd.add(d.resolve("res").toString());
      }
      if (Files.isDirectory(d.resolve("assets"))) assets.add(d.resolve("assets").toString());
      if (hasR && pkg != null) pkgs.add(pkg);
    }
    for (String p : extraPkgs.split(":")) if (!p.trim().isEmpty()) pkgs.add(p.trim());
    for (String as : assets) { cmd.add("-A"); cmd.add(as); }
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    cmd.addAll(Arrays.asList("-J", gen.toString(), "--output-text-symbols", apk.getParent().toString(), "-F", apk.toString()));
    String more = System.getenv("AAPT_EXTRA_ARGS");
    if (more != null && !more.trim().isEmpty()) cmd.addAll(Arrays.asList(more.trim().split("\\s+")));
    System.out.println("[AndroidTool] " + strippedAttrs + " duplicate attr definitions turned into references");
    System.out.println("[AndroidTool] " + String.join(" ", cmd));
    long t0 = System.nanoTime();
    Process p;
    try {
      p = new ProcessBuilder(cmd).inheritIO().start();
    } catch (IOException e) {
      System.err.println("[AndroidTool] cannot run aapt (" + e.getMessage() + "): apt-get install -y aapt android-framework-res");
      System.exit(2); return;
    }
    int rc = p.waitFor();
    System.out.printf("[AndroidTool] aapt exit %d in %.1fs; R for %d packages%n", rc, (System.nanoTime() - t0) / 1e9, pkgs.size() + 1);
    if (rc != 0) System.exit(rc);
  }

  static int strippedAttrs;

  static void dedupeAttrs(Path res, Set<String> defined, boolean rewrite) throws Exception {
    if (!Files.isDirectory(res)) return;
    List<Path> files = new ArrayList<>();
    try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
      for (Path dir : dirs)
        try (DirectoryStream<Path> xs = Files.newDirectoryStream(dir, "*.xml")) { for (Path x : xs) files.add(x); }
    }
    Collections.sort(files);
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    for (Path x : files) {
      Document doc = f.newDocumentBuilder().parse(x.toFile());
      NodeList attrs = doc.getElementsByTagName("attr");
      List<Element> defs = new ArrayList<>();
      for (int k = 0; k < attrs.getLength(); k++) {
        Element a = (Element) attrs.item(k);
        String name = a.getAttribute("name");
        if (name.contains(":")) continue;                       // android:foo = reference to framework attr
        boolean isDef = a.hasAttribute("format") || a.getElementsByTagName("enum").getLength() > 0
            || a.getElementsByTagName("flag").getLength() > 0;
        if (isDef) defs.add(a);
      }
      boolean changed = false;
      for (Element a : defs) {
        String name = a.getAttribute("name");
        if (defined.add(name) || !rewrite) continue;
        changed = true; strippedAttrs++;
        if ("declare-styleable".equals(((Element) a.getParentNode()).getTagName())) {
          a.removeAttribute("format");
          while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
        } else {
          a.getParentNode().removeChild(a);
        }
      }
      if (changed) {
        javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.transform(new DOMSource(doc), new StreamResult(x.toFile()));
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (java.util.stream.Stream<Path> s = Files.walk(p)) {
      s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
  }
}
