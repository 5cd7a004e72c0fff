/*
 * Records attendance by taking a front-camera selfie and uploading it. A button tap calls
 * captureVisitorImage. If camera permission is missing, the method asks for it, and
 * onRequestPermissionsResult calls it again once the permission is granted. The camera result
 * comes back to onActivityResult, which shows the thumbnail, writes it as a PNG into the cache
 * directory and passes that file to submitFileToServer. The upload is a multipart POST that sends
 * the PNG together with a JSON part holding the mode, user id and token. On success the screen
 * closes; on failure it stays open for another try.
 */
package com.zenderio.salesforce.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenderio.loginbasic.global.Const;
import com.zenderio.salesforce.R;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAttendanceActivity extends AppCompatActivity {

    /**
     * Request code for the camera launch, matched in onActivityResult.
     */
    private int CAMERA_REQUEST = 1000;
    /**
     * Request code for the permission prompt, matched in onRequestPermissionsResult.
     */
    private int MY_PERMISSIONS_REQUEST_CAMERA = 5000;

    Button btnCapture;
    TextView tvName;
    ImageView ivCamera;

    /**
     * Set to true once a photo has been saved and its upload has started.
     */
    boolean isImgCaptured = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_attendance_activity);

        btnCapture = findViewById(R.id.btnCapture);
        tvName = findViewById(R.id.tvName);
        ivCamera = findViewById(R.id.ivCamera);

        // Any exception while building the greeting is caught and printed, so the screen still
        // opens and the layout's default text stays in place.
        try {
            tvName.setText("Good Morning, " + Const.getName(AddAttendanceActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Errors while starting the camera only go to the log; the user sees no message.
                try {
                    captureVisitorImage();
                } catch (Exception e) {
                    Log.e("DDDDD", e.getMessage());
                }
            }
        });
    }

    private void captureVisitorImage() {
        Log.e("DDDDDD", "camera permission => "+ContextCompat.checkSelfPermission(AddAttendanceActivity.this, Manifest.permission.CAMERA));
        Log.e("DDDDDD", "granted => "+PackageManager.PERMISSION_GRANTED);
        // If the permission is missing, the request is answered asynchronously in
        // onRequestPermissionsResult. So on a first use the camera opens only on the second pass
        // through this method.
        if (ContextCompat.checkSelfPermission(AddAttendanceActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e("DDDDDD", "permission not granted");

            ActivityCompat.requestPermissions(AddAttendanceActivity.this, new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            Log.e("DDDDDD", "permission granted");
            // No EXTRA_OUTPUT is given, so the camera app returns only a small thumbnail Bitmap in
            // the result's "data" extra, which onActivityResult reads.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // hints asking the camera app to open the front camera
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and results for any other request code are ignored.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            ivCamera.setImageBitmap(photo);

            // The file name is fixed, so each capture overwrites the previous file in the cache
            // directory.
            File file = new File(getCacheDir(), "image_visitor.png");
            try {
                // createNewFile returns false when the file already exists; the FileOutputStream
                // below truncates it either way.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality value 90 here.
            photo.compress(Bitmap.CompressFormat.PNG, 90, bos);
            byte[] bitmapData = bos.toByteArray();

            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bitmapData);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The upload starts only after the stream has been flushed and closed.
            submitFileToServer(file);

            isImgCaptured = true;
        }
    }

    private void submitFileToServer(File file) {
        // The progress dialog stays up until one of the two response callbacks dismisses it.
        final ProgressDialog pd = new ProgressDialog(AddAttendanceActivity.this);
        pd.setTitle("Uploading Document");
        pd.setMessage("Please Wait!");
        pd.show();
        // AsyncHttpClient runs the request off the main thread and delivers its callbacks on the
        // thread that made the call, here the UI thread.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JSONObject obj = new JSONObject();
        try {
            obj.put("mode", "uploadselfi");
            obj.put("userid", Const.getId(AddAttendanceActivity.this));
            obj.put("token", "YOUR_API_TOKEN");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The request has two parts: "obj" carries the JSON fields and "imgfile" the PNG.
            // Putting a File throws FileNotFoundException if the file is absent.
            params.put("obj", obj);
            params.put("imgfile", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Forces a multipart/form-data body, which the file part needs.
        params.setForceMultipartEntityContentType(true);
        client.post("https://backend.example/webservice/userapi", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                // Runs for 2xx responses. The body is only logged and never parsed, so any 2xx
                // reply closes the screen with "Success".
                pd.dismiss();
                Log.e("DDDDDD", new String(responseBody));
                Toast.makeText(AddAttendanceActivity.this, "Success", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Runs for non-2xx responses and network errors; the screen stays open so the user
                // can capture again.
                pd.dismiss();
                Log.e("DDDDDD", "ERROR "+throwable.getMessage());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // grantResults can be empty when the prompt is interrupted, so the length is checked
            // before index 0 is read.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                captureVisitorImage();
            } else {
                Toast.makeText(AddAttendanceActivity.this, "Camera permission required!!", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
