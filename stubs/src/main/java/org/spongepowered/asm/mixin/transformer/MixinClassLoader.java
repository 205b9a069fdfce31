// Stand-in for Mixin's transformer as a launcher applies it on the client: a class loader that defines every class
// outside the JDK itself, merging into each target the mixins its configs list under "mixins" and "client". A mixin's
// fields and methods join the target (its @Shadow members are the target's own), and each @Inject handler is called
// at HEAD or TAIL of the target methods it names.
package org.spongepowered.asm.mixin.transformer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;

public class MixinClassLoader extends ClassLoader {
    private final Map<String, List<String>> mixinsByTarget = new HashMap<>();

    /** configs: resource names of mixin config JSONs, read through the parent. */
    public MixinClassLoader(ClassLoader parent, String... configs) throws IOException {
        super(parent);
        for (String config : configs) {
            JsonObject json;
            try (InputStream in = parent.getResourceAsStream(config)) {
                if (in == null) {
                    throw new IOException("Mixin config " + config + " not found");
                }
                json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String pkg = json.get("package").getAsString().replace('.', '/');
            // Both lists are applied whatever the side, and "server" is never read; Mixin applies
            // "client" only on the client and "server" only on the server.
            for (String side : List.of("mixins", "client")) {
                if (json.has(side)) {
                    for (JsonElement name : json.getAsJsonArray(side)) {
                        String mixin = pkg + "/" + name.getAsString();
                        for (Object target : (List<?>) value(annotation(node(bytes(mixin)).invisibleAnnotations, Mixin.class), "value")) {
                            mixinsByTarget.computeIfAbsent(((Type) target).getInternalName(), k -> new ArrayList<>()).add(mixin);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            String internalName = name.replace('.', '/');
            URL url = getParent().getResource(internalName + ".class");
            if (url == null || url.getProtocol().equals("jrt")) {
                return super.loadClass(name, resolve);
            }
            byte[] bytes = bytes(internalName);
            List<String> mixins = mixinsByTarget.get(internalName);
            if (mixins != null) {
                bytes = apply(bytes, mixins);
            }
            return defineClass(name, bytes, 0, bytes.length);
        }
    }

    private byte[] apply(byte[] bytes, List<String> mixins) {
        ClassNode target = node(bytes);
        for (String name : mixins) {
            ClassNode mixin = new ClassNode();
            new ClassReader(bytes(name)).accept(new ClassRemapper(mixin, new SimpleRemapper(name, target.name)), 0);
            // Fields keep their own names; Mixin also renames @Unique members that clash with the
            // target's and checks that each @Shadow member exists in the target.
            mixin.fields.stream().filter(f -> annotation(f.invisibleAnnotations, Shadow.class) == null).forEach(target.fields::add);
            for (MethodNode method : mixin.methods) {
                if (method.name.equals("<init>") || annotation(method.invisibleAnnotations, Shadow.class) != null) {
                    continue;
                }
                target.methods.add(method);
                AnnotationNode inject = annotation(method.invisibleAnnotations, Inject.class);
                if (inject != null) {
                    inject(target, method, inject);
                }
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        target.accept(writer);
        return writer.toByteArray();
    }

    /** Calls handler(new CallbackInfo(name, false)) at the head of, or before the last return of, each named method. */
    private static void inject(ClassNode target, MethodNode handler, AnnotationNode inject) {
        List<?> methods = (List<?>) value(inject, "method");
        String at = (String) value((AnnotationNode) ((List<?>) value(inject, "at")).get(0), "value");
        Type[] arguments = Type.getArgumentTypes(handler.desc);
        String callbackInfo = arguments[arguments.length - 1].getInternalName();
        for (MethodNode method : target.methods) {
            if (method == handler || !methods.contains(method.name)) {
                continue;
            }
            // Only this and a fresh, non-cancellable callback info are pushed; Mixin also passes
            // the target method's arguments to handlers that declare them, and a cancellable
            // handler can end the method.
            InsnList call = new InsnList();
            call.add(new VarInsnNode(Opcodes.ALOAD, 0));
            call.add(new TypeInsnNode(Opcodes.NEW, callbackInfo));
            call.add(new InsnNode(Opcodes.DUP));
            call.add(new LdcInsnNode(method.name));
            call.add(new InsnNode(Opcodes.ICONST_0));
            call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, callbackInfo, "<init>", "(Ljava/lang/String;Z)V", false));
            call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, target.name, handler.name, handler.desc, false));
            // Any value other than "HEAD" is treated as TAIL, before the last return; Mixin has
            // more injection points, such as RETURN for every return.
            if (at.equals("HEAD")) {
                method.instructions.insert(call);
            } else {
                AbstractInsnNode last = method.instructions.getLast();
                while (last.getOpcode() < Opcodes.IRETURN || last.getOpcode() > Opcodes.RETURN) {
                    last = last.getPrevious();
                }
                method.instructions.insertBefore(last, call);
            }
        }
    }

    private byte[] bytes(String internalName) {
        try (InputStream in = getParent().getResourceAsStream(internalName + ".class")) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ClassNode node(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, Class<?> type) {
        if (annotations != null) {
            for (AnnotationNode annotation : annotations) {
                if (annotation.desc.equals(Type.getDescriptor(type))) {
                    return annotation;
                }
            }
        }
        return null;
    }

    private static Object value(AnnotationNode annotation, String key) {
        for (int i = 0; i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(key)) {
                return annotation.values.get(i + 1);
            }
        }
        return null;
    }
}
