/*
 * Gets one image, either a new camera photo or a picked file, and leaves its Uri in the static
 * selectedImageUri for other code to read after this screen closes. onCreate chooses the path from
 * the actionType extra, 0 for the camera and anything else for the chooser, after checking storage
 * permissions below API 29. onActivityResult stores the Uri or null and then finishes.
 * capturePath, set when the photo file is made, links the camera launch to its result.
 */
package com.hk.braneno.poemsMobileFX;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.BaseActivity2;

public class FileChooserActivity extends BaseActivity2 {
    /**
     * Static so the value outlives this activity; it is null after a cancelled pick or a camera
     * run that gave no photo.
     */
    public static Uri selectedImageUri;
    public static boolean imageReady = false;
    public int actionType = 0;
    public static String capturePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        actionType = intent.getIntExtra("actionType", 0);

        if(Build.VERSION.SDK_INT < 29){
            String[] requireStoragePermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            // If either permission is missing, both are requested with code 101 and the capture
            // waits for onRequestPermissionsResult.
            for(String permission: requireStoragePermission){
                switch (checkSelfPermission(permission)) {
                    case PackageManager.PERMISSION_GRANTED:
                        break;
                    default:
                        requestPermissions(requireStoragePermission, 101);
                        return;
                }


            }
        }
        startCapture();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 101){
            // Only the first result is checked; a denial closes the screen without starting a
            // capture.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted: continue with the camera or the chooser
                startCapture();
            } else {
                // Permission denied: close this screen
                finish();
            }
        }
    }
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),"PoemsHK");

        if (!mediaStorageDir.exists()) {
            // If the folder cannot be made, createTempFile throws and launchCamera closes the
            // screen.
            mediaStorageDir.mkdirs();
        }

        File image = File.createTempFile(imageFileName, ".jpg", mediaStorageDir);

        // Recorded so onActivityResult can find the file when the camera returns; static so it is
        // kept outside this instance.
        capturePath = image.getAbsolutePath();

        return image;
    }

    public final void launchCamera(){
        // Cleared so that a camera run that ends without a picture hands back no earlier image.
        selectedImageUri = null;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            Uri photoUri = null;
            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(this,
                            getPackageName() + ".provider", createImageFile());
                } else {
                    photoUri = Uri.fromFile(createImageFile());
                }
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
                finish();
                return;
            }
            // The file was created, so photoUri is set here.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Code 4000 marks the camera result for onActivityResult.
            startActivityForResult(takePictureIntent, 4000);

        } else {
            finish();
        }
    }

    public final void startCapture(){
        if(actionType == 0){
            launchCamera();
        }
        else {
            launchChooser();
        }
    }

    public final void launchChooser(){
        // An opened document can come back with a persistable grant, which onActivityResult keeps
        // so the Uri stays readable after this screen closes.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // Request code 2 is handled in onActivityResult.
        startActivityForResult(chooserIntent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if(data!=null && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // Only the read and write bits are passed, since takePersistableUriPermission accepts
            // only those flags.
            if (uri != null && (data.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
                getContentResolver().takePersistableUriPermission(uri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            }
        }

        if(requestCode ==1) {
            selectedImageUri = data != null && resultCode == RESULT_OK? data.getData(): null;
        }
        else if (requestCode ==2){
            if (data != null && resultCode == RESULT_OK) selectedImageUri = data.getData(); else selectedImageUri = null;
        }

        else if(requestCode == 4000 && capturePath!=null){
            if(resultCode == RESULT_OK){
                File mediaFile = new File(capturePath);
                Uri outputFileUri = Uri.fromFile(mediaFile);

                // The scan broadcast adds the new file to the media index.
                Intent broadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUri);
                sendBroadcast(broadcast);

                selectedImageUri = Uri.fromFile(mediaFile);
            }
            else {
                // On a cancel or failure the file made before the launch is removed.
                File mediaFile = new File(capturePath);
                if(mediaFile.exists())
                    mediaFile.delete();
            }

        }

        // Always finishes, so each launch ends with one result.
        finish();
    }
}
