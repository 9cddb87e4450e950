// libGDX's distance-field font fragment shader. smoothing comes in already divided (0.25 / size),
// u_color is the label colour, and thickness 1.0 keeps the glyph edge at 0.5 (more is bolder).
#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform vec4 u_color;
uniform float smoothing;
uniform float thickness;
varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
    if (smoothing > 0.0) {
        float edge = 1.0 - 0.5 * thickness;
        float distance = texture2D(u_texture, v_texCoords).a;
        float alpha = smoothstep(edge - smoothing, edge + smoothing, distance);
        gl_FragColor = vec4(u_color.rgb * v_color.rgb, u_color.a * v_color.a * alpha);
    } else {
        gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
    }
}
