package com.amap.api.col.route;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/** Reads a Wavefront .obj model: its vertices ("v x y z") and texture coordinates ("vt u v"). */
public class ModelLoader {

    public static void load(InputStream input, List<Float> vertices, List<Float> textures) throws java.io.IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+");
            List<Float> target = "v".equals(parts[0]) ? vertices : "vt".equals(parts[0]) ? textures : null;
            for (int i = 1; target != null && i < parts.length; i++) {
                target.add(Float.parseFloat(parts[i]));
            }
        }
    }
}
