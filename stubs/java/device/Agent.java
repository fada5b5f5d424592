/*
 * Stand-in for the device that runs the library's native methods: a Java agent.
 *
 * The one rule: the stand-in of class a.b.C is class device.a.b.C. As a class of the library loads,
 * each of its native methods gets a body that calls the static method of the same name and
 * descriptor in its stand-in class, and each reference to a field of a platform class that the JDK
 * does not expose (javax.crypto.JceSecurity) goes to that class's stand-in.
 */
package device;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class Agent implements ClassFileTransformer {

	private static final String[] LIBRARY_PACKAGES = { "com/fenreren/", "com/bravetor/", "ej/crypto/" };
	private static final String[] PLATFORM_CLASSES = { "javax/crypto/JceSecurity" };

	public static void premain(String arguments, Instrumentation instrumentation) {
		instrumentation.addTransformer(new Agent());
	}

	private static String standIn(String className) {
		return "device/" + className;
	}

	private static boolean isPlatformClass(String className) {
		for (String platformClass : PLATFORM_CLASSES) {
			if (platformClass.equals(className)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain,
			byte[] classFile) {
		for (String libraryPackage : LIBRARY_PACKAGES) {
			if (className != null && className.startsWith(libraryPackage)) {
				ClassReader reader = new ClassReader(classFile);
				ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
				reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
					@Override
					public MethodVisitor visitMethod(int access, String name, String descriptor, String signature,
							String[] exceptions) {
						if ((access & Opcodes.ACC_NATIVE) == 0) {
							return new PlatformReferences(super.visitMethod(access, name, descriptor, signature, exceptions));
						}
						MethodVisitor body = super.visitMethod(access & ~Opcodes.ACC_NATIVE, name, descriptor, signature,
								exceptions);
						callStandIn(body, className, name, descriptor);
						return null;
					}
				}, 0);
				return writer.toByteArray();
			}
		}
		return null;
	}

	private static void callStandIn(MethodVisitor body, String className, String name, String descriptor) {
		body.visitCode();
		int slot = 0;
		for (Type argument : Type.getArgumentTypes(descriptor)) {
			body.visitVarInsn(argument.getOpcode(Opcodes.ILOAD), slot);
			slot += argument.getSize();
		}
		body.visitMethodInsn(Opcodes.INVOKESTATIC, standIn(className), name, descriptor, false);
		body.visitInsn(Type.getReturnType(descriptor).getOpcode(Opcodes.IRETURN));
		body.visitMaxs(0, 0);
		body.visitEnd();
	}

	private static class PlatformReferences extends MethodVisitor {

		PlatformReferences(MethodVisitor next) {
			super(Opcodes.ASM9, next);
		}

		@Override
		public void visitFieldInsn(int opcode, String owner, String name, String descriptor) {
			super.visitFieldInsn(opcode, isPlatformClass(owner) ? standIn(owner) : owner, name, descriptor);
		}
	}
}
