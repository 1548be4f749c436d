/*
 * Lets the signed-in member view and edit their profile. onCreate reads the stored user from the
 * local Database, wires up the form, and fetches the current profile from the server to fill the
 * fields and load both images with Picasso. Tapping either image sets ImageType and calls
 * selectImage, which either requests permissions or offers camera or gallery. onActivityResult
 * then sends the chosen image to the cropper, whose callback turns the crop into JPEG bytes in
 * bytedoc or bytedoc2. Submit validates the fields and calls updateprofile, which uploads the text
 * fields and both images as one multipart request and, on success, writes the returned name to the
 * local database.
 */
package com.alvorix;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.alvorix.Retrofit.Login;
import com.alvorix.Retrofit.LoginData;
import com.alvorix.Utils.UtilityMethods;
import com.alvorix.database.Database;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Kept so the anonymous listeners and callbacks can pass this Activity as a Context without
     * writing ProfileActivity.this each time.
     */
    private ProfileActivity activity;
    /**
     * Non-cancelable spinner shown before each network call and dismissed in every response and
     * failure branch, so the form is blocked while a request is in flight.
     */
    private AlertDialog progressDialog;

    EditText txtName,txtFirmName,txtEmail,txtMobile,txtAddress,txtCity,txtJurisdiction;
    ImageView userProfile, imgLogo;

    /**
     * Set just before the camera is launched and read back in onActivityResult to find the
     * captured file, because the camera result carries no data when EXTRA_OUTPUT is given.
     */
    String pictureImagePath = "";
    /**
     * ImageType records which view was tapped: IMAGE_ONE for the profile picture and IMAGE_TWO for
     * the logo. The crop callback reads it to decide which byte array and which view get the
     * result.
     */
    int IMAGE_ONE = 1, IMAGE_TWO = 2, ImageType;
    Button btnSubmit;
    /**
     * REQUEST_CAMERA and SELECT_FILE tell the two results apart in onActivityResult, and
     * PERMISSION_REQUEST_CODE tags the runtime permission request.
     */
    private static final int REQUEST_CAMERA = 101;
    private static final int SELECT_FILE = 102;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Member stored locally at login. Its member id keys both the profile fetch and the update.
     */
    LoginData objUser;
    /**
     * Compressed JPEG bytes of the cropped profile picture (bytedoc) and logo (bytedoc2). They
     * stay null until an image is cropped, and in that case updateprofile sends an empty part
     * instead.
     */
    public byte[] bytedoc, bytedoc2;

    /**
     * Filled from the last profile fetch. Only element 0 is ever read.
     */
    ArrayList<LoginData> loginDataArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        activity = ProfileActivity.this;
        // A ProgressDialog is an AlertDialog subclass, so it fits the AlertDialog field.
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setCancelable(false);

        // The database is opened only for this one read and closed straight after, so no
        // connection stays open for the life of the screen.
        Database db = new Database(activity);
        db.open();
        objUser = db.retrieveUserRes();
        db.close();

        userProfile = findViewById(R.id.userProfile);
        imgLogo = findViewById(R.id.imgLogo);
        btnSubmit = findViewById(R.id.btnSubmit);
        txtName = findViewById(R.id.txtName);
        txtFirmName = findViewById(R.id.txtFirmName);
        txtEmail = findViewById(R.id.txtEmail);
        txtMobile = findViewById(R.id.txtMobile);
        txtAddress = findViewById(R.id.txtAddress);
        txtCity = findViewById(R.id.txtCity);
        txtJurisdiction = findViewById(R.id.txtJurisdiction);

        // Both image views share selectImage. The ImageType set first is what later routes the
        // crop result to the right view and byte array.
        userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageType = IMAGE_ONE;
                selectImage();
            }
        });

        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageType = IMAGE_TWO;
                selectImage();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, so only one toast appears.
                // The mobile field is neither checked here nor sent by updateprofile.
                if (txtName.getText().toString().trim().equals("")) {
                    UtilityMethods.showToastTastyDefault("Please Enter Your Name", activity);
                } else if (txtFirmName.getText().toString().trim().equals("")) {
                    UtilityMethods.showToastTastyDefault("Please Enter Firm Name", activity);
                } else if (txtEmail.getText().toString().trim().equals("")) {
                    UtilityMethods.showToastTastyDefault("Please Enter Your Email", activity);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(txtEmail.getText().toString()).matches()) {
                    UtilityMethods.showToastTastyDefault("Please Enter Valid Email", activity);
                } else if (txtAddress.getText().toString().trim().equals("")) {
                    UtilityMethods.showToastTastyDefault("Please Enter Address", activity);
                } else if (txtCity.getText().toString().trim().equals("")) {
                    UtilityMethods.showToastTastyDefault("Please Enter Your City", activity);
                } else if (txtJurisdiction.getText().toString().trim().equals("")) {
                    UtilityMethods.showToastTastyDefault("Please Enter Jurisdiction Name", activity);
                }
                else if (UtilityMethods.isInternetAvailable(activity)) {
                    updateprofile();
                }
                else {
                    UtilityMethods.showToastTastyDefault("No network connection", activity);
                }
            }
        });

        // The profile is fetched once at creation. Without a connection the fields stay empty,
        // because the locally stored user is not used to fill them.
        if (UtilityMethods.isInternetAvailable(activity)) {
            getprofile();
        } else {
            UtilityMethods.showToastTastyDefault("No network connection", activity);
        }
    }

    /**
     * Returns true on every path, whether or not the request was sent or succeeded, so callers
     * learn nothing from the result. The form is filled asynchronously in the callback.
     */
    public boolean getprofile() {
        if (UtilityMethods.isInternetAvailable(activity)) {
            progressDialog.show();
            Log.e("Internet   ", "Available.....");
            // objUser read in onCreate must be non-null here, or getMemberid throws before any
            // request is built.
            Call<Object> call = RBRestClient.getClient().getprofile(objUser.getMemberid(), "YOUR_API_TOKEN");
            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());

            // enqueue runs the call off the main thread. Retrofit on Android delivers callbacks on
            // the main thread, so views can be set directly inside them.
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    progressDialog.dismiss();
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        // The body arrives as a generic Object built from Gson maps and lists, so
                        // it is turned back into JSON and parsed again into Login to get typed
                        // getters.
                        Login login = new Gson().fromJson(new Gson().toJson(response.body()), Login.class);
                        // Status "S" means success. Any other status leaves the form untouched and
                        // shows no message.
                        if (login.getStatus().equals("S")) {
                            // Only the first record fills the form, so an empty logindata list
                            // would throw at get(0).
                            loginDataArrayList = (ArrayList<LoginData>) login.getLogindata();
                            txtName.setText(loginDataArrayList.get(0).getFullname());
                            txtFirmName.setText(loginDataArrayList.get(0).getFirm_name());
                            txtEmail.setText(loginDataArrayList.get(0).getEmail());
                            txtMobile.setText(loginDataArrayList.get(0).getMobile());
                            txtAddress.setText(loginDataArrayList.get(0).getAddress());
                            txtCity.setText(loginDataArrayList.get(0).getCity());
                            txtJurisdiction.setText(loginDataArrayList.get(0).getJurisdiction());

                            // An image is requested only when its URL is non-empty. The
                            // placeholder shows while loading and also on error, and an empty URL
                            // leaves the view as the layout set it.
                            if (!TextUtils.isEmpty(loginDataArrayList.get(0).getProfileimage())) {
                                Picasso.with(activity).load(loginDataArrayList.get(0).getProfileimage()).placeholder(R.drawable.user).error(R.drawable.user).into(userProfile);
                            }
                            if (!TextUtils.isEmpty(loginDataArrayList.get(0).getLogo())) {
                                Picasso.with(activity).load(loginDataArrayList.get(0).getLogo()).placeholder(R.drawable.rectangle).error(R.drawable.rectangle).into(imgLogo);
                            }
                        }
                    } else {
                        // A non-200 code is only logged, and the user sees no message.
                        progressDialog.dismiss();
                        Log.e("APICALL ELSE", "    " + String.valueOf(statusCode));
                    }
                }
                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    // A transport failure is only logged. Closing the spinner makes the screen
                    // usable again.
                    progressDialog.dismiss();
                    Log.e("TAG", "onFailure: " + t.toString());
                }
            });
        }
        return true;
    }


    /**
     * Builds one multipart request from the member id, six text fields, the two image parts and
     * the token. Text fields are sent as text/plain parts, untrimmed.
     */
    public void updateprofile() {
        Log.e("Button", "    Clicked...");

        if (UtilityMethods.isInternetAvailable(activity)) {
            progressDialog.show();
            Log.e("Internet   ", "Available.....");

            RBRestClient.RBApiInterface apiService = RBRestClient.getClient();
            System.out.println("devicetoken------>>");

            // The timestamp prefixes the uploaded file names, so each upload gets a name of the
            // form <timestamp>_photo1.jpg.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            MultipartBody.Part file = null;
            if (bytedoc != null) {
                // "photo" + 1 concatenates to "photo1", so the photo and logo parts carry the same
                // file name and differ only by their form field names.
                file = MultipartBody.Part.createFormData("photo", timeStamp + "_" + "photo" + 1 + ".jpg", RequestBody.create(MediaType.parse("image/*"), bytedoc));
            } else {
                // With no new picture the part is still sent, with an empty file name and an empty
                // body, so the request always has both the "photo" and "logo" fields.
                file = MultipartBody.Part.createFormData("photo", "", RequestBody.create(MediaType.parse("image/*"), ""));
            }

            MultipartBody.Part logo = null;
            if (bytedoc2 != null) {
                logo = MultipartBody.Part.createFormData("logo", timeStamp + "_" + "photo" + 1 + ".jpg", RequestBody.create(MediaType.parse("image/*"), bytedoc2));
            } else {
                logo = MultipartBody.Part.createFormData("logo", "", RequestBody.create(MediaType.parse("image/*"), ""));
            }

            // Argument order must match the parameter order of updateprofile on RBApiInterface,
            // since the parts are positional.
            Call<Object> call = apiService.updateprofile(RequestBody.create(MediaType.parse("text/plain"), objUser.getMemberid()),
                    RequestBody.create(MediaType.parse("text/plain"), txtName.getText().toString()),
                    RequestBody.create(MediaType.parse("text/plain"), txtFirmName.getText().toString()),
                    RequestBody.create(MediaType.parse("text/plain"), txtEmail.getText().toString()),
                    RequestBody.create(MediaType.parse("text/plain"), txtAddress.getText().toString()),
                    RequestBody.create(MediaType.parse("text/plain"), txtCity.getText().toString()),
                    RequestBody.create(MediaType.parse("text/plain"), txtJurisdiction.getText().toString()),
                    file, logo, RequestBody.create(MediaType.parse("text/plain"), "YOUR_API_TOKEN"));

            Log.e("TAG", "MY gson.JSON:: AS PARAMETER " + call.request().url());

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    progressDialog.dismiss();
                    Log.e("TAG", "response 33: " + new Gson().toJson(response.body()));
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        // Same round trip as in getprofile: the generic body is re-serialized and
                        // parsed into Login.
                        Login login = new Gson().fromJson(new Gson().toJson(response.body()), Login.class);

                        if (login.getStatus().equals("S")) {
                            // A fresh LoginData with only the full name set is passed to
                            // updateUserDetail. This local variable shadows the objUser field,
                            // which keeps its old values.
                            LoginData objUser = new LoginData();

                            objUser.setFullname(login.getLogindata().get(0).getFullname());

                            Database db = new Database(activity);
                            db.open();
                            db.updateUserDetail(objUser);
                            db.close();

                            // Shows the server's message in a success dialog that closes on OK.
                            // The activity stays open, so the user can keep editing.
                            final PrettyDialog pDialog = new PrettyDialog(activity);
                            pDialog.setTitle(getString(R.string.app_name))
                                    .setMessage(login.getMessage())
                                    .setIcon(libs.mjn.prettydialog.R.drawable.pdlg_icon_success)
                                    .setIconTint(R.color.colorPrimary)
                                    .addButton(
                                            "OK",
                                            R.color.colorWhite,
                                            R.color.colorPrimary,
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    pDialog.dismiss();
                                                }
                                            }
                                    )
                                    .show();
                        } else {
                            // A status other than "S" shows the server's message as a failure
                            // toast and leaves the form as typed.
                            UtilityMethods.showToastTastyFailure(login.getMessage(), activity);
                        }
                    } else {
                        progressDialog.dismiss();
                        Log.e("APICALL ELSE", "    " + String.valueOf(statusCode));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    progressDialog.dismiss();
                    Log.e("TAG", "onFailure: " + t.toString());
                }
            });
        }
    }

    /**
     * When a permission is missing, this only requests it and returns without showing the chooser,
     * so the image has to be tapped again after granting.
     */
    public void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        if (!checkPermission()) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Add Photo!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Options are matched by their label text, so changing a label in items needs
                    // the same change in these comparisons.
                    if (items[item].equals("Take Photo")) {
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String imageFileName = timeStamp + ".jpg";

                        // The photo goes to the shared Pictures folder and is named by timestamp,
                        // so each capture writes a new file.
                        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                        pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;
                        File file = new File(pictureImagePath);

                        // The camera app gets a content URI from the FileProvider with authority
                        // "<package>.provider". getUriForFile throws IllegalArgumentException if
                        // that provider is not declared or does not cover this path.
                        Uri outputFileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                        startActivityForResult(cameraIntent, REQUEST_CAMERA);

                    } else if (items[item].equals("Choose from Library")) {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, SELECT_FILE);
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so any previously chosen bytes and the shown image stay
        // as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera result carries no data when EXTRA_OUTPUT is used, so the captured
                // file is looked up by the saved path instead.
                File imgFile = new File(pictureImagePath);
                if (imgFile.exists()) {
                    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imgFile);
                    System.out.println("path" + uri);
                    System.out.println("pictureImagePath" + pictureImagePath);
                    CropImageOptions cropImageOptions = new CropImageOptions();
                    // The cropper shows guidelines and keeps the crop box at a fixed aspect ratio.
                    cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                    cropImageOptions.fixAspectRatio = true;
                    CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(uri, cropImageOptions);
                    cropImage.launch(cropImageContractOptions);
                } else {
                    System.out.println("File doesn't exists.");
                }
            } else if (requestCode == SELECT_FILE) {
                // getData() is the content URI of the picked image, which goes straight to the
                // cropper without copying.
                Uri imageUri = data.getData();
                CropImageOptions cropImageOptions = new CropImageOptions();
                cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                cropImageOptions.fixAspectRatio = true;
                CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(imageUri, cropImageOptions);
                cropImage.launch(cropImageContractOptions);
            }
        }
    }

    /**
     * Registered in a field initializer so the launcher exists before the activity is started, as
     * the Activity Result API requires. Both camera and gallery images end up here.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(new CropImageContract(), result -> {
        if (result.isSuccessful()) {
            Uri uriContent = result.getUriContent();

            try {
                Bitmap selectedImage = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uriContent);
                System.out.println("User Image" + selectedImage);
                // The 450x450 copy is only for display, so a non-square crop shows stretched. The
                // uploaded bytes come from the full-size bitmap compressed at JPEG quality 50 and
                // keep the cropped dimensions.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(selectedImage, 450, 450, true);
                ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                selectedImage.compress(Bitmap.CompressFormat.JPEG, 50, byteArray);
                // Any ImageType other than the two known values drops the result.
                if (ImageType == IMAGE_ONE) {
                    bytedoc = byteArray.toByteArray();
                    userProfile.setImageBitmap(scaledBitmap);
                } else if (ImageType == IMAGE_TWO) {
                    bytedoc2 = byteArray.toByteArray();
                    imgLogo.setImageBitmap(scaledBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                UtilityMethods.showToastTastyFailure("Could not load the image", activity);
            }
        }
    });

    /**
     * Decides whether selectImage may show the chooser or must request permissions first.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From Android 13 on only the camera permission is checked
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (result == PackageManager.PERMISSION_GRANTED)
                return true;
            else
                return false;
        } else {
            // Below API 33 both permissions must be granted, so a denied storage permission alone
            // makes selectImage request again.
            return result == PackageManager.PERMISSION_GRANTED
                    && result1 == PackageManager.PERMISSION_GRANTED;
        }
    }
}
