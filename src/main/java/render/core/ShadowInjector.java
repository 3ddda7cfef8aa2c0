/*
 * Rewrites a shader program's vertex and fragment sources by splicing in shadow-mapping snippets,
 * which are loaded once from resource files. Each Pre snippet goes in front of 'void main' and
 * each Post snippet right after main's opening brace. getModified first checks a one-entry memo of
 * the last program id, then a per-mode map keyed by program id, and calls createModified only on a
 * miss, running setup on any newly built program. The static mode field chooses both the cache
 * slot and the fragment snippets; it must stay within 0..3 to index the four-slot cache.
 */
package render.core;

import java.util.HashMap;
import java.util.Map;

/**
 * A shader preprocessor that injects shadow mapping code into existing
 * shaders. The modified shaders are cached per shadow mode.
 */
public abstract class  ShadowInjector {

    /**
     * Together with cachedShader, this forms a one-entry memo of the last lookup; the memo is only
     * consulted once cachedShader is non-null.
     */
    private static int cachedId = -999;

    private static ShaderProgram cachedShader;

    /**
     * Selects the fragment snippets in createModified and indexes modifiedCache.
     */
    private static int mode;

    /**
     * One map per mode from the boxed program id to its rewritten program; getModified creates
     * each map on first use.
     */
    private static Map[] modifiedCache = new HashMap[4];

    private static String vertexPre = ShaderProgram.sourceLoader().loadText("/shadowVertexPre.src");

    private static String vertexPost = ShaderProgram.sourceLoader().loadText("/shadowVertexPost.src");

    private static String fragPre = ShaderProgram.sourceLoader().loadText("/shadowFragmentPre.src");

    private static String fragPost = ShaderProgram.sourceLoader().loadText("/shadowFragmentPost.src");

    /**
     * Tex0 variants are chosen when the spliced fragment source has no _textureCountShadow
     * reference.
     */
    private static String fragPostTex0 = ShaderProgram.sourceLoader().loadText("/shadowFragmentPostTex0.src");

    private static String fragPreEF = ShaderProgram.sourceLoader().loadText("/shadowFragmentPreEF.src");

    private static String fragPostEF = ShaderProgram.sourceLoader().loadText("/shadowFragmentPostEF.src");

    private static String fragPostTex0EF = ShaderProgram.sourceLoader().loadText("/shadowFragmentPostTex0EF.src");

    private static String fragPrePCF = ShaderProgram.sourceLoader().loadText("/shadowFragmentPrePCF.src");

    private static String fragPostPCF = ShaderProgram.sourceLoader().loadText("/shadowFragmentPostPCF.src");

    private static String fragPostTex0PCF = ShaderProgram.sourceLoader().loadText("/shadowFragmentPostTex0PCF.src");

    private static String fragPrePCFEF = ShaderProgram.sourceLoader().loadText("/shadowFragmentPrePCFEF.src");

    private static String fragPostPCFEF = ShaderProgram.sourceLoader().loadText("/shadowFragmentPostPCFEF.src");

    private static String fragPostTex0PCFEF = ShaderProgram.sourceLoader().loadText("/shadowFragmentPostTex0PCFEF.src");


    /**
     * Fixes the default precision for a fragment shader, if it's not specified
     * correctly.
     */
    private static String enforceHighp(String source) {
        // Check if high precision floats are actually supported...
        if (source.indexOf("GL_FRAGMENT_PRECISION_HIGH") == -1) {
            // Runs only when the source never mentions GL_FRAGMENT_PRECISION_HIGH, and then
            // switches every 'precision mediump' to highp; a source that tests the macro is left
            // as it is.
            return source.replace("precision mediump", "precision highp");
        }
        return source;
    }

    /**
     * Returns a modified shader from the given one. Sources the modified shader
     * through a cache.
     */
    static ShaderProgram getModified(ShaderProgram sp) {
        Map prec = modifiedCache[mode];
        if (prec == null) {
            prec = new HashMap();
            modifiedCache[mode] = prec;
        }

        // Depth shaders skip both caches and come back unchanged, only flagged as injected.
        if (sp.isDepthShader()) {
            sp.shadowInjected = true;
            return sp;
        }

        ShaderProgram mod;
        Integer key;

        int id = sp.programId;
        // When the same program id is passed again, the last result is returned without a map
        // lookup.
        if (id == cachedId && cachedShader != null) {
            if (Log2.isDebug()) {
                Log2.logMessage("Modified shader already created, returning cached instance!");
            }
            return cachedShader;
        }

        // IntegerCache reuses boxed keys for ids from -2000 to 1999.
        key = IntegerCache.valueOf(id);
        mod = (ShaderProgram) prec.get(key);
        if (mod == null) {
            Log2.logMessage("No modified shader found, trying to create one...");
            mod = createModified(sp);
            // createModified returns the input itself when it declines to rewrite. Only a new
            // program needs setup, but both outcomes are cached so the decision is not repeated.
            if (mod != sp) {
                mod.setup();
                Log2.logMessage("Modified shader created for mode " + mode + ", id is: " + mod.programId + "/" + sp.programId);
            }
            prec.put(key, mod);
        }
        else if (Log2.isDebug()) {
            Log2.logMessage("Modified shader already created, returning cached instance!");
        }
        cachedId = id;
        cachedShader = mod;
        return mod;
    }

    /**
     * Creates the modified version of a given shader program.
     */
    public static ShaderProgram createModified(ShaderProgram sp) {
        // Programs that are already rewritten, including results of this method, come back
        // unchanged, so the injection never stacks.
        if (sp.shadowInjected) {
            Log2.log("This shader has already been modified by the GLSLShadowInjector!", 2);
            return sp;
        }

        if (sp.isDepthShader()) {
            sp.shadowInjected = true;
            Log2.log("This shader is marked as a depth shader. It won't be modified!", 2);
            return sp;
        }

        String vertexSourceOld = sp.vertexSource;
        String fragmentSourceOld = sp.fragmentSource;
        // Both sources go through the precision fix before any markers are searched.
        fragmentSourceOld = enforceHighp(fragmentSourceOld);
        vertexSourceOld = enforceHighp(vertexSourceOld);

        String vertexSource;
        String fragmentSource;

        // Check if the vertex shader doesn't want to be replaced...
        if (vertexSourceOld.startsWith("//hint:ignore") || vertexSourceOld.startsWith("//hint: ignore")
                || vertexSourceOld.contains("shadowModelViewMatrix")) {
            // The ignore hint must be at the very start of the source. A rewritten vertex source
            // gets this hint prepended, so it also stops here.
            Log2.log("Shader is flagged as not to modify, returning unmodifed instance!", 2);
            return sp;
        }

        int pos = vertexSourceOld.indexOf("void main");
        if (pos == -1) {
            Log2.log("Unable to inject shadow code into vertex shader, 'void main' not found!", 1);
            return sp;
        }
        else {
            // For example, 'uniform X; void main(){...}' becomes 'uniform X; <vertexPre>void
            // main(){...}'.
            vertexSource = vertexSourceOld.substring(0, pos) + vertexPre + vertexSourceOld.substring(pos);
        }

        // Searches again in the new source, because the insertion shifted every later offset.
        pos = vertexSource.indexOf('{', vertexSource.indexOf("void main"));
        if (pos == -1) {
            Log2.log("Unable to inject shadow code into vertex shader, start of main body not found!", 1);
            return sp;
        }
        else {
            // vertexPost goes right after the brace, so it comes before the shader's own main
            // body.
            vertexSource = vertexSource.substring(0, pos + 1) + vertexPost + vertexSource.substring(pos + 1);
        }
        vertexSource = removeDebugSection(vertexSource);
        if (Log2.isDebug()) {
            Log2.log("Modified vertex shader source: " + vertexSource, 3);
        }

        pos = fragmentSourceOld.indexOf("void main");
        if (pos == -1) {
            Log2.log("Unable to inject shadow code into fragment shader, 'void main' not found!", 1);
            return sp;
        }

        boolean noTex0 = false;
        // Renaming only touches text from 'void main' onward, so the declarations before main keep
        // the names textureCount and vertexColor.
        fragmentSource = fragmentSourceOld.substring(0, pos)
                + fragmentSourceOld.substring(pos).replace("textureCount", "_textureCountShadow").replace(
                        "vertexColor", "_vertexColorShadow");

        // Modes: 1 = edge filtered, 2 = PCF, 3 = PCF and edge filtered
        String pre = fragPre;
        if (mode == 1) {
            pre = fragPreEF;
        }
        else if (mode == 2) {
            pre = fragPrePCF;
        }
        else if (mode == 3) {
            pre = fragPrePCFEF;
        }

        // pos is still valid here, because the renaming left the text before it unchanged.
        fragmentSource = fragmentSource.substring(0, pos) + pre + fragmentSource.substring(pos);

        pos = fragmentSource.indexOf('{', fragmentSource.indexOf("void main"));
        if (pos == -1) {
            Log2.log("Unable to inject shadow code into fragment shader, start of main body not found!", 1);
            return sp;
        }

        // The search covers the whole spliced source, including the pre snippet.
        if (fragmentSource.indexOf("_textureCountShadow") == -1) {
            noTex0 = true;
        }

        String post = fragPost;
        if (mode == 1) {
            post = fragPostEF;
            if (noTex0) {
                post = fragPostTex0EF;
            }
        }
        else if (mode == 2) {
            post = fragPostPCF;
            if (noTex0) {
                post = fragPostTex0PCF;
            }
        }
        else if (mode == 3) {
            post = fragPostPCFEF;
            if (noTex0) {
                post = fragPostTex0PCFEF;
            }
        }
        else {
            if (noTex0) {
                post = fragPostTex0;
            }
        }

        // The chosen post snippet becomes the first code inside the fragment main body.
        fragmentSource = fragmentSource.substring(0, pos + 1) + post + fragmentSource.substring(pos + 1);

        fragmentSource = removeDebugSection(fragmentSource);
        if (Log2.isDebug()) {
            Log2.log("Modified fragment shader source: " + fragmentSource, 3);
        }

        // This hint makes the vertex check above decline the source if it is fed in again.
        vertexSource = "//hint:ignore\n" + vertexSource;
        // Attach the modified shaders to a new shader
        ShaderProgram shadowSP = new ShaderProgram(vertexSource, fragmentSource);

        // Registers default shadow uniforms: zero near and far planes, fresh Matrix2 instances, a
        // zeroed four-float ambient colour, and shadowDisableLights set to 1.
        shadowSP.setFloatUniform("shadowNearPlane", 0f);
        shadowSP.setFloatUniform("shadowFarPlane", 0f);

        shadowSP.setMatrixUniform("shadowModelViewMatrix", new Matrix2());
        shadowSP.setMatrixUniform("shadowProjectionMatrix", new Matrix2());
        shadowSP.setFloatArrayUniform("shadowAmbientColor", new float[4]);

        shadowSP.setIntUniform("shadowDisableLights", 1);

        // The edge range is set only for modes 1 and 3, while filter size and map size 512 are set
        // only for modes 2 and 3.
        if (mode == 1 || mode == 3) {
            shadowSP.setFloatUniform("shadowEgdeRange", 0.1f);
        }

        if (mode == 2 || mode == 3) {
            shadowSP.setFloatUniform("shadowFilterSize", 1f);
            shadowSP.setFloatUniform("shadowMapSize", 512f);
        }

        shadowSP.shadowInjected = true;
        return shadowSP;
    }

    /**
     * Removes the code between the remove-start hint and the remove-end hint.
     */
    private static String removeDebugSection(String text) {
        String result = text;
        int marker1 = result.indexOf("//hint:remove-start");
        int marker2 = result.indexOf("//hint:remove-end");
        // Cuts from the first start marker up to, but not including, the first end marker, so the
        // end marker stays in the text. At most one section is removed, and nothing is removed
        // when a marker is missing or the markers are out of order.
        if ((marker1 != -1) && (marker2 != -1) && (marker1 < marker2)) {
            result = result.substring(0, marker1) + result.substring(marker2);
        }
        return result;
    }

}
