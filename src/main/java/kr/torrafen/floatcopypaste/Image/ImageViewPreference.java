/*
 * A settings entry whose widget shows a picture: setImageUri decodes an image from a content URI
 * and records that URI in the default shared preferences under KEY_HEAD_PHOTO, and onBindView
 * shows the decoded bitmap.
 */
package kr.torrafen.floatcopypaste.Image;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import kr.torrafen.floatcopypaste.R;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;

public class ImageViewPreference extends Preference{

	private ImageView mImage;
	private Bitmap mPhoto;
	
	public ImageViewPreference(Context context, AttributeSet attrs){
		super(context, attrs);
		// *설정창에서 표시될 화면
		this.setWidgetLayoutResource(R.layout.preference_image_account);
	}
	
	@Override
	protected void onBindView(View view){
		super.onBindView(view);
		mImage = view.findViewById(R.id.pref_imageView);
		// Before any setImageUri call mPhoto is null, so no picture is shown; a newly chosen image
		// appears only when the view is bound again.
		mImage.setImageBitmap(mPhoto);
	}

	public void setImageUri(Uri selectImageUri){
		try {
			InputStream in = getContext().getContentResolver().openInputStream(selectImageUri);
			mPhoto = BitmapFactory.decodeStream(in);
			in.close();
			SharedPreferences.Editor e = CPSharedPreference.getEditor(getContext());
			e.putString(CPSharedPreference.KEY_HEAD_PHOTO, selectImageUri.toString());
			e.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
