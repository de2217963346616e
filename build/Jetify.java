/*
 * Build step, run by the pom: the video player library (cn.jzvd 6.2.12) was compiled against the
 * old Android support library, and the app uses AndroidX. As the Android build's Jetifier does,
 * this rewrites the class files under the given folder to name the AndroidX classes instead.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Rewrites compiled class files in place, changing every class name under the android/support/v7/
 * prefix to the androidx/appcompat/ prefix.
 */
public class Jetify {
    /**
     * This is the only prefix that is rewritten. Names under other support packages pass through
     * unchanged.
     */
    private static final String SUPPORT = "android/support/v7/";

    public static void main(String[] args) throws Exception {
        Remapper toAndroidx = new Remapper() {
            @Override
            public String map(String name) {
                // ClassRemapper calls this for each internal class name it meets. For example,
                // android/support/v7/app/AppCompatActivity becomes
                // androidx/appcompat/app/AppCompatActivity, while an androidx name is returned as
                // is, so a second run changes nothing.
                return name.startsWith(SUPPORT) ? "androidx/appcompat/" + name.substring(SUPPORT.length()) : name;
            }
        };
        // args[0] is the folder. Files.walk visits it recursively, and the try closes the stream's
        // directory handles.
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // With flags 0, frames and max stack are copied as read rather than recomputed.
                // That is enough because only names change.
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(Files.readAllBytes(file)).accept(new ClassRemapper(writer, toAndroidx), 0);
                // Each file is overwritten in place.
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
