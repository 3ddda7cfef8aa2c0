package app.nativelib;

import android.content.Context;

import java.io.File;

/**
 * Groups the interfaces used when loading native libraries: a source that lists ABIs and maps and
 * resolves library paths, a logger, an installer given ABIs, a zip root and a destination
 * directory, and an empty callback interface.
 */
public abstract class NativeLibLoader {

    /**
     * Starts a LoadFlags chain with the logger already attached.
     */
    public static LoadFlags create(LibraryLogger logger) {
        return new LoadFlags()
            .withLogger(logger);
    }

    public interface LibrarySource {

        String[] supportedAbis();

        void prepare(String libraryPath);

        void unpackLibrary(String libraryPath);

        String mapLibraryName(String libraryPath);

        String resolveLibPath(String libraryPath);
    }

    public interface LibraryLogger {
        void log(String message);
    }

    public interface LibraryInstaller {

        void install(
            Context context,
            String[] abis,
            String zipRoot,
            File dstDir,
            LoadFlags options
        );
    }

    public interface LoadCallback {}

}
