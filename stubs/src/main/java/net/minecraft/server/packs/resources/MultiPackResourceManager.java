// Stand-in for Minecraft's net.minecraft.server.packs.resources.MultiPackResourceManager: the packs are the assets/ folders on the classpath (directories and jars).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class MultiPackResourceManager implements ResourceManager {
    private final ClassLoader classLoader;

    public MultiPackResourceManager(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        try {
            // Only assets/ folders are read, whatever the pack type, whereas Minecraft's server
            // data manager reads data/.
            Enumeration<URL> roots = classLoader.getResources("assets");
            while (roots.hasMoreElements()) {
                Path assets = toPath(roots.nextElement().toURI());
                try (Stream<Path> files = Files.walk(assets)) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        Path relative = assets.relativize(file);
                        if (relative.getNameCount() < 2) continue;
                        String id = relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/');
                        ResourceLocation location = ResourceLocation.m_135820_(relative.getName(0) + ":" + id);
                        if (location != null && id.startsWith(path + "/") && filter.test(location)) {
                            // Where several classpath roots hold the same id, the first root in
                            // class loader order wins, whereas in Minecraft the pack applied last
                            // overrides.
                            found.putIfAbsent(location, new Resource(file.toUri().toURL()));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        return Optional.ofNullable(classLoader.getResource("assets/" + location.getNamespace() + "/" + location.getPath())).map(Resource::new);
    }

    private static Path toPath(URI uri) throws IOException {
        if (!uri.getScheme().equals("jar")) return Paths.get(uri);
        try {
            FileSystems.newFileSystem(uri, Collections.emptyMap());
        } catch (FileSystemAlreadyExistsException e) {
            // opened by an earlier listing
        }
        return Paths.get(uri);
    }
}
