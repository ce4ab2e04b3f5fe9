package com.ixlavik.unity3d.weixin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
	
	public static byte[] getImageViewbytes(ImageView imageview){
		byte[] message;
		if(null==imageview || !(imageview.getDrawable() instanceof BitmapDrawable)){
			message=new byte[0];
		}else{
			// A null view, or one without a bitmap drawable, gives an empty array; otherwise the
			// bitmap is PNG-encoded.
			BitmapDrawable drawable = (BitmapDrawable)imageview.getDrawable();
			ByteArrayOutputStream os = new ByteArrayOutputStream();  
			drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, os);
			message=os.toByteArray();
		}
		return message;
	}

}
