/*
 * Static helpers that read asset files into byte arrays and bitmaps, plus a line that logs memory.
 * loadAssetsDivData rebuilds one large file from numbered parts; Title uses it to install its
 * recognizer dictionaries.
 */
package jp.co.fenteto.android.numpre_free;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Tools {
	Tools() {
	}

	/**
	 * Logs only the free heap figure, after the given label.
	 */
	public static void dump_mem_info( String msg )
	{
		long	free, total, used;

		Runtime	runtime = Runtime.getRuntime();
		total = runtime.maxMemory();
		free = runtime.freeMemory();
		used = total - free;
		Log.d("chk", msg + " free " + free);
	}

	/**
	 * Sizes the buffer from available() and reads it in one call. Returns null when the asset
	 * cannot be opened.
	 */
	public static byte[] loadAssetsData( AssetManager assetMan, String fname ) {
		byte [] data = null;
        try {
            InputStream in = assetMan.open(fname);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch(FileNotFoundException e) {
        	Log.d("chk", "can't open file. " + fname );
        } catch(IOException e) {
        	Log.d("chk", "can't open file. " + fname );
        }
		return data;
	}

	/**
	 * Makes two passes over name0.dat, name1.dat and so on, stopping at the first part that cannot
	 * be opened. The first pass sums the sizes; the second reads each part at the running offset.
	 * For parts of 1000 and 500 bytes the buffer is 1500 bytes, with the second part at offset
	 * 1000. Returns null when no part exists or the offsets do not add up to the total.
	 */
	public static byte[] loadAssetsDivData( AssetManager assetMan, String name ) {
		byte [] buf = null;
		int		total_size, i;
		String	fname = "";
		InputStream in;

		// total_size算出
		i = 0;
		total_size = 0;
		while( true ) {
			fname = name + i + ".dat";
	        try {
	            in = assetMan.open(fname);
	            int	fsize = in.available();
	            total_size += fsize;
	            in.close();
	            i++;
	        } catch(FileNotFoundException e) {
	        	Log.d("chk", "can't open file. " + fname );
	            break;
	        } catch(IOException e) {
	        	Log.d("chk", "can't open file. " + fname );
	        	break;
	        }
		}

		if( total_size != 0 ) {
			buf = new byte[total_size];
			int ofs = 0;
			i = 0;
			while( true ) {
				fname = name + i + ".dat";
		        try {
		            in = assetMan.open(fname);
		            int	fsize = in.available();
		            in.read( buf, ofs, fsize );
		            ofs += fsize;
		            in.close();
		            i++;
		        } catch(FileNotFoundException e) {
		            break;
		        } catch(IOException e) {
		        	break;
		        }
			}
			if( total_size != ofs ) {
				buf = null;
			}
			System.gc();
		}

		return buf;
	}

	/**
	 * The name is book_id, an underscore, img_id and .jpg, so "b1" and 3 give b1_3.jpg. Returns
	 * null when the file cannot be read.
	 */
	public static Bitmap loadAssetsImage( AssetManager assetMan, String book_id, int img_id ) {
		String		fname = book_id + "_" + img_id + ".jpg";
		byte [] 	data = Tools.loadAssetsData( assetMan, fname );
		Bitmap		img = (data == null) ? null : BitmapFactory.decodeByteArray( data, 0, data.length );
		return img;
	}
}
