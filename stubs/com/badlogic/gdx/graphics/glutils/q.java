// Stand-in for libGDX's ShaderProgram under its ProGuard name q. The static a (pedantic) reaches ShaderProgram.pedantic
// when a program is made and when c(name) looks up a uniform; d is isCompiled() as the constructor left it.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;

public class q extends ShaderProgram {
    public static boolean a = true;

    public final boolean d;

    public q(FileHandle vertexShader, FileHandle fragmentShader) {
        super(sync(vertexShader), fragmentShader);
        d = isCompiled();
    }

    private static FileHandle sync(FileHandle file) {
        pedantic = a;
        return file;
    }

    public String a() {
        return getLog();
    }

    public void b() {
        bind();
    }

    /** end(): since libGDX 1.10 a program needs no end, and ShaderProgram.end() does nothing. */
    public static void c() {
    }

    public int c(String name) {
        pedantic = a;
        return getUniformLocation(name);
    }

    public void a(int location, float value) {
        setUniformf(location, value);
    }

    public void a(int location, Color color) {
        setUniformf(location, color);
    }

    public void a(int location, float value1, float value2, float value3, float value4) {
        setUniformf(location, value1, value2, value3, value4);
    }
}
