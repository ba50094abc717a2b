/*
 * Opens byte streams for reading or writing files whose paths are given relative to the external
 * storage root, which is fixed when the object is built.
 */
package de.zenteren.cs.i2.mad.xcalc.common.fileIO;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIO
{
	AssetManager assetMng;

	String storagePath;

	public FileIO(AssetManager assets)
	{
		this.assetMng = assets;
		// The trailing separator lets callers pass a relative path with no leading slash.
		storagePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator;

	}

	public InputStream readFile(String filePath) throws IOException
	{
		return new FileInputStream(storagePath + filePath);
	}

	public OutputStream writeFile(String destPath) throws IOException
	{
		return new FileOutputStream(storagePath + destPath);
	}
}
