/*
 * Opens a resource by trying several sources in turn, and can read it whole as UTF-8 text.
 * openAsset returns the first stream it gets, or null. readAssetText reads that stream and closes
 * it. A caller of openAsset owns the returned stream and must close it.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class AssetUtils
{

    private AssetUtils()
    {
    }

    /**
     * Sources are tried in this order: a classpath resource under /common/share/assets/, the app's
     * assets folder, a raw resource whose name equals path, and finally path as a file on disk. A
     * later source is tried only when the earlier one returned null or threw. If the last step
     * fails, the result stays null.
     */
    public static InputStream openAsset(Context context, String path)
    {
        InputStream is = null;
        try
        {
            is = AssetUtils.class.getResourceAsStream("/common/share/assets/" + path);
            if (is == null)
            {
                try
                {
                    is = context.getApplicationContext().getAssets().open(path);
                }
                catch (IOException ex)
                {
                    // getIdentifier returns 0 when no raw resource has this name.
                    // openRawResource(0) then throws Resources.NotFoundException, which sends the
                    // lookup on to the file-system attempt.
                    int rawResId = context.getApplicationContext().getResources().getIdentifier(
                            path, "raw", context.getPackageName());
                    try
                    {
                        is = context.getApplicationContext().getResources().openRawResource(rawResId);
                    }
                    catch (Resources.NotFoundException e)
                    {
                        try
                        {
                            is = new FileInputStream(new File(path));
                        }
                        catch (FileNotFoundException e1)
                        {
                            e1.printStackTrace();
                        }

                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Returns null only when no source could be opened. If a read fails midway, it still returns
     * the lines read up to that point.
     */
    public static String readAssetText(Context context, String path)
    {
        InputStream is = openAsset(context, path);
        if (is == null)
        {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            try
            {
                String line = reader.readLine();
                // readLine strips line terminators and nothing adds them back, so lines are joined
                // directly: a file holding a, a newline, then b yields ab.
                while (line != null)
                {
                    sb.append(line);
                    line = reader.readLine();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return sb.toString();

    }

}
