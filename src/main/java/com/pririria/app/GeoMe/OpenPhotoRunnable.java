package com.pririria.app.GeoMe;

import android.content.Intent;
import android.net.Uri;

import com.pririria.app.GeoMe.message.PhotoMessage;
import com.pririria.app.GeoMe.util.DialogUtil;
import com.pririria.app.GeoMe.util.ExternalStorage;

import java.io.File;

final class OpenPhotoRunnable implements Runnable {
    private OpenPhotoClickListener listener;
    private final boolean isLocal;
    private final PhotoMessage photo;
    
    OpenPhotoRunnable(OpenPhotoClickListener clickListener, boolean isLocal, PhotoMessage photo) {
        super();
        this.listener = clickListener;
        this.isLocal = isLocal;
        this.photo = photo;
    }
    
    @Override
    public final void run() {
        if(ExternalStorage.isMounted()) {
            File photoFile;
            // isLocal decides whether getFileName is used as a full path or as a name inside the
            // "photos" folder of external storage.
            if(this.isLocal) {
                photoFile = new File(this.photo.getFileName());
            } else {
                photoFile = ExternalStorage.getFile("photos", this.photo.getFileName());
            }
            
            if(photoFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A file Uri with a wildcard image type lets the system pick any app that can view
                // images.
                Uri photoUri = Uri.fromFile(photoFile);
                intent.setDataAndType(photoUri, "image/*");
                this.listener.activity.startActivity(intent);
            } else {
                DialogUtil.showMessage(this.listener.activity, this.listener.activity.getString(R.string.File_FileNotExists), null);
            }
        } else {
            DialogUtil.showMessage(this.listener.activity, this.listener.activity.getString(R.string.File_SDNotMount), null);
        }
    }
}
