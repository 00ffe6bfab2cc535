/*
 * Compile-time debug switches; as static final constants they are inlined into the code that reads
 * them, so changing one requires recompiling that code.
 */
package eu.pelnenix.config;

/**
 * Global Debug Flags
 */
public class DEBUG {
	public static final boolean debug = false;//Setup false for user Release
	public static final boolean debug_lvl_2 = true;
}
