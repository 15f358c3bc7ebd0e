/*
 * Unpacks the Android AAR dependencies for a plain Maven build, then makes their R classes and the
 * resources apk. main reads the compile and test AAR lists and compares them with a stamp file.
 * Only when they differ does it extract jar contents into the class folders and res/ trees into
 * numbered folders under aar-res. Every compile AAR is still reopened on each run to collect its
 * res folder and its R package. aapt runs on every build into a scratch folder, and only the R
 * sources that differ are copied on into generated-sources/r.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin, JDK source launcher): Maven puts no AAR on a class
 * path, so this unpacks each AAR's classes.jar and libs/*.jar into target/classes (compile scope)
 * or target/test-classes (test scope), copies each AAR's res/ into its own folder, and runs
 * Debian's aapt to make the R classes of the app and of every library package, and the resources
 * apk (with the assets) that Robolectric reads.
 *
 * Arguments: project base dir, build dir.
 */
public class AarPrepare {

    /**
     * Finds the first package attribute in the manifest text, with optional spaces around '=':
     * package = "a.b" gives group 1 "a.b".
     */
    private static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        List<Path> compile = list(target.resolve("aar-compile.txt"));
        List<Path> test = list(target.resolve("aar-test.txt"));

        Path stamp = target.resolve("aar.stamp");
        // The key is both lists printed in order, e.g. "[/m/x.aar]|[]", so adding, removing or
        // reordering any AAR forces a fresh unpack.
        String key = compile + "|" + test;
        // A missing classes folder forces a re-unpack even when the stamp still matches.
        boolean unpacked = Files.exists(stamp) && Files.readString(stamp).equals(key)
                && Files.isDirectory(target.resolve("classes"));

        Path resRoot = target.resolve("aar-res");
        Set<String> packages = new LinkedHashSet<>();
        List<Path> resDirs = new ArrayList<>();
        if (!unpacked) {
            // Old numbered res folders are removed only when re-unpacking; otherwise they are
            // reused as they stand.
            deleteTree(resRoot);
        }
        int n = 0;
        for (Path aar : compile) {
            // Folders are named by position in the compile list, which a matching stamp keeps
            // stable, so a reused folder still belongs to the same AAR.
            Path res = resRoot.resolve(String.valueOf(n++));
            // Each AAR is opened even when already unpacked, because resDirs and packages are
            // rebuilt on every run.
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                if (!unpacked) {
                    unpackJars(zip, target.resolve("classes"));
                    copyRes(zip, res);
                }
                if (Files.isDirectory(res)) {
                    resDirs.add(res);
                }
                String pkg = manifestPackage(zip);
                ZipEntry rTxt = zip.getEntry("R.txt");
                // A library gets its own R class only with a manifest package and a non-empty
                // R.txt; an unknown size (-1) counts as non-empty, and the LinkedHashSet drops
                // repeats while keeping list order.
                if (pkg != null && rTxt != null && rTxt.getSize() != 0) {
                    packages.add(pkg);
                }
            }
        }
        if (!unpacked) {
            for (Path aar : test) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    unpackJars(zip, target.resolve("test-classes"));
                }
            }
            // The stamp is written only after all unpacking succeeds, so an exception leaves the
            // next run to redo it.
            Files.writeString(stamp, key);
        }
        aapt(base, target, resDirs, packages);
    }

    private static List<Path> list(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (Files.exists(file)) {
            // Paths are joined with the platform path separator; trim drops a trailing newline and
            // empty pieces are skipped, so an empty or missing file gives an empty list.
            for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
                if (!s.isEmpty()) {
                    out.add(Path.of(s));
                }
            }
        }
        return out;
    }

    private static void unpackJars(ZipFile aar, Path out) throws IOException {
        Enumeration<? extends ZipEntry> entries = aar.entries();
        while (entries.hasMoreElements()) {
            ZipEntry e = entries.nextElement();
            String name = e.getName();
            if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                try (ZipInputStream jar = new ZipInputStream(aar.getInputStream(e))) {
                    ZipEntry c;
                    while ((c = jar.getNextEntry()) != null) {
                        String cn = c.getName();
                        // META-INF entries are skipped so the manifests and signature files of
                        // different jars stay out of the class folder; directories come from
                        // createDirectories instead.
                        if (c.isDirectory() || cn.startsWith("META-INF/")) {
                            continue;
                        }
                        // An entry whose normalized path leaves out, such as "../x.class", is
                        // skipped.
                        Path dest = out.resolve(cn).normalize();
                        if (!dest.startsWith(out)) {
                            continue;
                        }
                        Files.createDirectories(dest.getParent());
                        // Copying from the ZipInputStream reads only the current entry;
                        // REPLACE_EXISTING lets a later jar overwrite a class of the same name.
                        Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    private static void copyRes(ZipFile aar, Path res) throws IOException {
        Enumeration<? extends ZipEntry> entries = aar.entries();
        while (entries.hasMoreElements()) {
            ZipEntry e = entries.nextElement();
            if (e.isDirectory() || !e.getName().startsWith("res/")) {
                continue;
            }
            // substring(4) strips "res/", so res/values/values.xml lands at values/values.xml in
            // the numbered folder.
            Path dest = res.resolve(e.getName().substring(4)).normalize();
            if (!dest.startsWith(res)) {
                continue;
            }
            Files.createDirectories(dest.getParent());
            try (InputStream in = aar.getInputStream(e)) {
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static String manifestPackage(ZipFile aar) throws IOException {
        ZipEntry m = aar.getEntry("AndroidManifest.xml");
        if (m == null) {
            return null;
        }
        try (InputStream in = aar.getInputStream(m)) {
            // The whole manifest is decoded as UTF-8; null comes back when there is no manifest or
            // no package attribute.
            Matcher matcher = PACKAGE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return matcher.find() ? matcher.group(1) : null;
        }
    }

    private static void aapt(Path base, Path target, List<Path> resDirs, Set<String> packages)
            throws IOException, InterruptedException {
        Path rOut = target.resolve("generated-sources/r");
        Path fresh = target.resolve("aapt-r");
        // Emptied first so the walk below sees only this run's output.
        deleteTree(fresh);
        Files.createDirectories(fresh);
        // -m puts R.java under package folders, -I supplies the framework resources to link
        // against, and --auto-add-overlay lets library folders add resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk"));
        Path appRes = base.resolve("src/main/res");
        // aapt gives the first -S folder precedence, so the app's res goes ahead of the library
        // folders.
        if (Files.isDirectory(appRes)) {
            cmd.add("-S");
            cmd.add(appRes.toString());
        }
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(List.of("-J", fresh.toString(), "-F", target.resolve("resources.ap_").toString()));
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // Packages are joined with ':', e.g. "a.b:c.d", giving each its own R class with the
            // app's ids.
            cmd.add(String.join(":", packages));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // only the R files whose text changed are written, so that an unchanged build compiles nothing again
        try (Stream<Path> files = Files.walk(fresh)) {
            // Wrapping the stream as an Iterable lets the loop body throw IOException, which a
            // forEach lambda could not.
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path dest = rOut.resolve(fresh.relativize(f));
                // Files.mismatch returns -1 for identical bytes, so this is true only for missing
                // or differing files.
                if (!Files.exists(dest) || Files.mismatch(f, dest) != -1) {
                    Files.createDirectories(dest.getParent());
                    Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        deleteTree(fresh);
    }

    private static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse order puts a/b before a, so each folder is already empty when deleted; a
                // missing dir is left alone.
                for (Path f : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(f);
                }
            }
        }
    }
}
