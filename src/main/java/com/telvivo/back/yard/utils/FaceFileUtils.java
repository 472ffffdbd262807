/*
 * Loads the emoji raw resource as a list with one entry per text line, in file order.
 */
package com.telvivo.back.yard.utils;

import android.content.Context;

import com.telvivo.back.yard.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FaceFileUtils {

    public static List<String> getEmojiFile(Context context) {
        List<String> list = new ArrayList<String>();
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(R.raw.emoji);
            if (in != null) {
                // Bytes are decoded with the platform default charset, since no charset is passed.
                InputStreamReader inputStreamReader = new InputStreamReader(
                        in);
                BufferedReader br = new BufferedReader(inputStreamReader);
                String line;
                while ((line = br.readLine()) != null) {
                    list.add(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }


}
