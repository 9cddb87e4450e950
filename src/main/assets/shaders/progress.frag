// Progress ring: the part of the ring clockwise from 12 o'clock up to `radian` takes progColor,
// the rest `color`. The ring is the lower square of a texture twice as tall as it is wide.
#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform float radian;
uniform float alpha;
uniform vec4 color;
uniform vec4 progColor;
varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
    vec4 tex = texture2D(u_texture, v_texCoords);
    vec2 p = vec2(v_texCoords.x - 0.5, (0.75 - v_texCoords.y) * 2.0);
    float angle = atan(p.x, p.y);
    if (angle < 0.0) angle += 6.2831853;
    vec4 c = angle <= radian ? progColor : color;
    gl_FragColor = vec4(c.rgb, c.a * tex.a * alpha);
}
