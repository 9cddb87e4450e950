// Heart icon filled from the bottom up to `fill` (0..1), its surface waving with time; the empty
// part shows dimmed. x_start/y_start and width/height are the region's uv origin and extent as
// HeartIcon passes them (u in y_start/height, v in x_start/width); delta is the soft edge in uv.
#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform float width;
uniform float height;
uniform float x_start;
uniform float y_start;
uniform float fill;
uniform float distortion;
uniform float time;
uniform float delta;
varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
    vec4 tex = texture2D(u_texture, v_texCoords);
    float lx = (v_texCoords.x - y_start) / height;
    float ly = (v_texCoords.y - x_start) / width;
    float level = 1.0 - fill + distortion / height * sin(lx * 6.2831853 + time);
    float soft = delta / width;
    float filled = smoothstep(level - soft, level + soft, ly);
    gl_FragColor = vec4(v_color.rgb * tex.rgb, v_color.a * tex.a * mix(0.35, 1.0, filled));
}
