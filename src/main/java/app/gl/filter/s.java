package app.gl.filter;

/**
 * Pass-through: the picture as it is (FilterType.NONE and any type without a filter of its own).
 */
public class s extends GlFilter {

    @Override
    public String getFragmentShader() {
        return  ""
                + "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 " + "vTextureCoord" + ";\n"
                + "uniform " + (textureTarget == TextureTarget.TEXTURE_2D ? "sampler2D" : "samplerExternalOES") + " sTexture;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                + "}\n";
    }

    @Override
    public void initLocations() {
    }
}
