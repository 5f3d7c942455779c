/*
 * Runs the settings tab for the logged-in user: it shows the avatar, nickname and role label, and
 * shows or hides rows depending on `LoginUser`'s current role. In `attachView` it loads the user's
 * bound students into `mStudentsList` through the hosting `HomeActivity`'s HTTP helpers; the
 * face-capture row and `showStudentDialog` read that list. An avatar change moves through a popup,
 * then the camera or gallery, then `ClipImageActivity` for cropping, and `onActivityResult`
 * receives each step. The cropped file is uploaded with `uploadFile`, and the returned URL is
 * saved by `changeAvtor`. The fragment is registered with EventBus from `onCreateView` until
 * `onDestroyView`, and a "bindstudent_update" event re-runs role setup and the student reload.
 * Every network call casts `getActivity()` to `HomeActivity`, so the fragment must be hosted
 * there.
 */
package com.android.teach.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.teach.activity.AboutActivity;
import com.android.teach.activity.BindActivity;
import com.android.teach.activity.ClipImageActivity;
import com.android.teach.activity.FaceIdentifyActivity;
import com.android.teach.activity.HomeActivity;
import com.android.teach.activity.LoginActivity;
import com.android.teach.activity.SettingActivity;
import com.android.teach.activity.StudentInformtionActivity;
import com.android.teach.activity.TeacherInformtionActivity;
import com.android.teach.api.R;
import com.android.teach.api.SharedPreferencesHelper;
import com.android.teach.base.BaseProvider;
import com.android.teach.dector.DriverDecoration;
import com.android.teach.entry.BindStudent;
import com.android.teach.entry.LoginUser;
import com.android.teach.entry.ParentBindStudent;
import com.android.teach.entry.ParentBindStudentList;
import com.android.teach.manager.OnCheckUpdataListener;
import com.android.teach.manager.UpdataManager;
import com.android.teach.util.DoasynCallback;
import com.android.teach.util.FileUtil;
import com.android.teach.util.JsonUtils;
import com.android.teach.util.NetworkUtils;
import com.android.teach.util.ToastUtil;
import com.android.teach.util.ToastUtils;
import com.android.teach.view.CircleImageView;
import com.google.gson.JsonObject;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * One `onClick` implementation serves every clickable row and the avatar, dispatching on the
 * clicked view's id.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
	private CircleImageView touxiang;
	private ImageView avtor;
	/**
	 * `REQUEST_CAPTURE` is the camera activity's request code and is also passed as the request
	 * code of the camera permission request.
	 */
	private static final int REQUEST_CAPTURE = 100;
	private static final int REQUEST_PICK = 101;
	private static final int REQUEST_CROP_PHOTO = 102;
	/**
	 * Set by `gotoCamera` just before the camera is launched and read back in `onActivityResult`,
	 * because the camera writes the photo into this file instead of returning it in the result
	 * intent.
	 */
	private File tempFile;
	/**
	 * Request code used when asking for read access to storage before opening the gallery.
	 */
	private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;
	/**
	 * Built once in `attachView`; it center-crops the avatar and shows the default head drawable
	 * while loading and on failure.
	 */
	private ImageOptions imageOptions;
	private TextView mUserName,nick_name,shenfen;
	private Button login_out;
	private RelativeLayout home_school, about_line,avtor_line,help_line,face_line,check_update_layout;
	/**
	 * Shared between the student loaders that append to it, the face-row click handler, and the
	 * adapter in `showStudentDialog`; only `getStudentList(String)` clears it.
	 */
	private ArrayList<BindStudent> mStudentsList;

	@Override
	protected void initListener() {

	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_setting_layout;
	}

	@Override
	public void attachView() {
		imageOptions = new ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.touxiang)
                .setFailureDrawableId(R.drawable.touxiang)
                .build();
		mStudentsList = new ArrayList<>();
		this.avtor_line = (RelativeLayout) this.parentView.findViewById(R.id.avtor_line);
		this.avtor = (ImageView) this.parentView.findViewById(R.id.std_avtor_setting);
		this.login_out = (Button) this.parentView.findViewById(R.id.login_out_btn);
		this.mUserName = (TextView) this.parentView.findViewById(R.id.std_name_setting);
		this.check_update_layout = (RelativeLayout) this.parentView.findViewById(R.id.check_update_layout);
		this.face_line = (RelativeLayout) this.parentView.findViewById(R.id.face_line);
		this.help_line = (RelativeLayout) this.parentView.findViewById(R.id.help_line);
		this.about_line = (RelativeLayout) this.parentView.findViewById(R.id.about_line);
		this.home_school = (RelativeLayout) this.parentView.findViewById(R.id.home_school);
		this.nick_name = (TextView) this.parentView.findViewById(R.id.nick_name);
		this.touxiang = (CircleImageView) this.parentView.findViewById(R.id.top_avtor);
		this.touxiang.setOnClickListener(this);
		shenfen = (TextView) this.parentView.findViewById(R.id.shenfen);
		// The request is asynchronous, so the list can still be empty when a parent taps the face
		// row; with zero entries that tap does nothing.
		getStudentList(LoginUser.getLoginUser().id);
		avtor_line.setOnClickListener(this);
		this.home_school.setOnClickListener(this);
		this.face_line.setOnClickListener(this);
		this.help_line.setOnClickListener(this);
		this.about_line.setOnClickListener(this);
		this.login_out.setOnClickListener(this);
		this.check_update_layout.setOnClickListener(this);
		// xUtils loads the stored photo URL into the circular avatar using the options built
		// above.
		x.image().bind(touxiang, LoginUser.getLoginUser().photoUrl, imageOptions);
		nick_name.setText("昵称："+LoginUser.getLoginUser().userName);
		// Runs last because it toggles `face_line` and `help_line`, which must already be looked
		// up.
		initRole();
	}

	/**
	 * Sets the role label and row visibility. A null or empty `roleList` hides both rows whatever
	 * `curentRole` holds. For example, a role list of one entry with `curentRole` "teacher" shows
	 * the help row, hides the face row and labels the user as a teacher. Any role other than
	 * "parent" or "teacher" is treated like no role.
	 */
	public void initRole() {
		if (LoginUser.getLoginUser().roleList == null || LoginUser.getLoginUser().roleList.size() <= 0) {
			this.face_line.setVisibility(View.GONE);
			shenfen.setText("身份：暂无");
			this.help_line.setVisibility(View.GONE);
			return;
		}
		if (LoginUser.getLoginUser().curentRole != null && LoginUser.getLoginUser().curentRole.equals("parent")) {
			this.help_line.setVisibility(View.VISIBLE);
			this.face_line.setVisibility(View.VISIBLE);
			shenfen.setText("身份：家长");
		} else if (LoginUser.getLoginUser().curentRole != null && LoginUser.getLoginUser().curentRole.equals("teacher")) {
			this.help_line.setVisibility(View.VISIBLE);
			this.face_line.setVisibility(View.GONE);
			shenfen.setText("身份：教师");
		} else {
			this.face_line.setVisibility(View.GONE);
			shenfen.setText("身份：暂无");
			this.help_line.setVisibility(View.GONE);
		}
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void configViews() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Registration comes before inflation and is paired with the unregister in
		// `onDestroyView`, so events stop reaching this fragment once its view is gone.
		EventBus.getDefault().register(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Receives every String posted on the default bus, on the main thread. Only
	 * "bindstudent_update" is acted on, so the "changeAvtor" string this fragment posts is ignored
	 * here. The student list is reloaded only for parents.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updata(String event) {
		if (event.equals("bindstudent_update")) {
			initRole();
			if (LoginUser.getLoginUser().curentRole != null && LoginUser.getLoginUser().curentRole.equals("parent")) {
				getStudentList(LoginUser.getLoginUser().id);
			}
		}

	}

	/**
	 * Posts the stored mobile number and appends one `BindStudent` per entry of the response's
	 * "student" array. It does not clear the list first, so repeated calls append duplicates.
	 */
	public void getStudentList() {
		((HomeActivity) getActivity()).doHttpAsync(HttpInfo.Builder().setUrl("http://portal.example/app/index.php?i=2&c=auth&a=bindinfo").setRequestType(HttpInfo.POST).addParam("username", (String) SharedPreferencesHelper.get("mobile", "")).addParam("isApp", "1").build(), new Callback() {
			@Override
			public void onFailure(HttpInfo info) throws IOException {
				info.getRetDetail();
				// A failed request only shows a short error Snackbar; the list is left as it was.
				Snackbar.make(getActivity().getWindow().getDecorView(), R.string.key_date_error, Snackbar.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(HttpInfo info) throws IOException {
				String result = info.getRetDetail();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray studentArray = jsonObject.optJSONArray("student");
					jsonObject.optJSONArray("teacher");
					// A missing or empty "student" array adds nothing; absent fields inside an
					// entry become empty strings through `optString`.
					if (studentArray != null && studentArray.length() != 0) {
						for (int i = 0; i < studentArray.length(); i++) {
							JSONObject studentObj = (JSONObject) studentArray.get(i);
							String id = studentObj.optString("id", "");
							String name = studentObj.optString("s_name", "");
							String code = studentObj.optString("code", "");
							String cardId = studentObj.optString("cardId", "");
							String imei = studentObj.optString("imei", "");
                            String numberId = studentObj.optString("numberid", "");
							// The numberid is the constructor's first argument, ahead of the id.
							mStudentsList.add(new BindStudent(numberId,id, name, code, cardId, imei));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}//家长获取学生资料

	ParentBindStudentList parentBindStudentList;
	/**
	 * Clears the list synchronously, then issues a GET through `HomeActivity`. On success the JSON
	 * is parsed into `ParentBindStudentList`, which is also kept in the field above, and one entry
	 * per data item is appended. On failure the list stays empty.
	 */
	public void getStudentList(String userId) {
		mStudentsList.clear();
		// The user id is appended directly as the query parameter.
		String url="http://api.example/FaceNew/user/getStudentsByUserId?userId="+userId;
		((HomeActivity) getActivity()) .doHttpAsyncFromJsonGet(url,new DoasynCallback() {
			@Override
			public void sucess(String json) {
				parentBindStudentList= JsonUtils.fromJson(json,ParentBindStudentList.class);
                // Field mapping: number becomes numberid, oldStudentId becomes id, bindCode
                // becomes code, and idCard becomes cardId; imei is always empty for this source.
                for (int i = 0; i < parentBindStudentList.data.size(); i++) {
                    ParentBindStudent parentBindStudent=parentBindStudentList.data.get(i);
                    mStudentsList.add(new BindStudent(parentBindStudent.number, parentBindStudent.oldStudentId, parentBindStudent.name, parentBindStudent.bindCode, parentBindStudent.idCard, ""));
                }
            }

            @Override
            public void failure() {

            }
        },false);
	}//家长获取学生资料

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_avtor:
			uploadHeadImage();
			break;
		case R.id.about_line:
			Intent intent = new Intent();
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.face_line:
			// Parents with more than one student get the chooser dialog, and parents with exactly
			// one go straight to face capture; zero students does nothing. A student whose
			// numberid is null or empty is refused with a toast asking for updated student info.
			if (LoginUser.getLoginUser().curentRole.equals("parent")) {
				if (mStudentsList.size() > 1) {
					showStudentDialog();
				} else if (mStudentsList.size() > 0)  {
                    if(mStudentsList.get(0).getNumberid() == null || mStudentsList.get(0).getNumberid().isEmpty()){
                        ToastUtil.show(getActivity(),"需要更新学生信息，暂不允许人脸采集");
                    }else {
                        Intent faceIntent = new Intent(getActivity(), FaceIdentifyActivity.class);
                        faceIntent.putExtra("numberid", mStudentsList.get(0).getNumberid());
                        faceIntent.putExtra("id", mStudentsList.get(0).getId());
                        faceIntent.putExtra("s_name", mStudentsList.get(0).getS_name());
                        startActivity(faceIntent);
                    }
				}
			} else if (LoginUser.getLoginUser().curentRole.equals("teacher")) {
				// Teachers go to face capture with their own `teacherInfo` id and name and no
				// numberid extra.
				Intent faceIntent = new Intent(getActivity(), FaceIdentifyActivity.class);
				faceIntent.putExtra("id", LoginUser.getLoginUser().teacherInfo.id);
				faceIntent.putExtra("s_name", LoginUser.getLoginUser().teacherInfo.name);
				startActivity(faceIntent);
			}
			break;
		case R.id.help_line:
			// Parents need a non-null `parentBindStudent`, otherwise they get a "bind a student
			// first" toast. Teachers need non-null `teacherInfo`, otherwise the tap is silently
			// ignored.
			if (LoginUser.getLoginUser().curentRole.equals("parent")) {
				if (LoginUser.getLoginUser().parentBindStudent == null) {
					ToastUtil.show(getActivity(),"请先绑定学生");
				}else {
					startActivity(new Intent(getActivity(),StudentInformtionActivity.class));
				}
			} else if (LoginUser.getLoginUser().curentRole.equals("teacher")) {
				if (LoginUser.getLoginUser().teacherInfo != null) {
					startActivity(new Intent(getActivity(), TeacherInformtionActivity.class));
				}
			}

			break;
		case R.id.home_school:
			// The home-school row only shows a toast.
			ToastUtil.show(getActivity(),"已开通");
			break;
		case R.id.login_out_btn:
			asyncLoginOut();
			break;
		case R.id.check_update_layout:
			onCheckUpdata();
			break;
		default:
			break;
		}

	}

    /**
     * Reuses `SettingActivity`'s adapter class; a new instance is assigned each time the dialog is
     * built.
     */
    SettingActivity.StuRecyAdapter stuRecyAdapter;
    /**
     * Builds a custom dialog listing `mStudentsList`. The dialog is shown first, and then its
     * window content is replaced with the inflated view.
     */
    public void showStudentDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_student_dialog,null);
        TextView textView = (TextView)view.findViewById(R.id.dialog_title);
        final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        final RecyclerView mRvstuList = (RecyclerView)view.findViewById(R.id.recyclerview);
        mRvstuList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvstuList.addItemDecoration(new DriverDecoration());
        stuRecyAdapter = new SettingActivity.StuRecyAdapter(getActivity(),mStudentsList);
        mRvstuList.setAdapter(stuRecyAdapter);
        Button confirm = (Button)view.findViewById(R.id.confirm);
        Button cancel = (Button)view.findViewById(R.id.cancel);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        // Applies the same numberid check as the single-student path. On success it launches face
        // capture and hides the dialog; on a missing numberid the dialog stays open so another
        // student can be picked.
        stuRecyAdapter.setOnItemClickListener(new SettingActivity.StuRecyAdapter.OnItemClickLListener() {
            @Override
            public void onItemClick(View view, int index) {
                if (mStudentsList.get(index).getNumberid() == null || mStudentsList.get(index).getNumberid().isEmpty()){
                    ToastUtil.show(getActivity(),"需要更新学生信息，暂不允许人脸采集");
                }else {
                    Intent intent = new Intent(getActivity(), FaceIdentifyActivity.class);
                    intent.putExtra("numberid", mStudentsList.get(index).getNumberid());
                    intent.putExtra("id", mStudentsList.get(index).getId());
                    intent.putExtra("s_name", mStudentsList.get(index).getS_name());
                    startActivity(intent);
                    dialog.hide();
                }
            }
        });


        // Confirm leads to `BindActivity` to bind a student, then hides the dialog.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BindActivity.class);
                startActivity(intent);
                dialog.hide();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
            }
        });
        // A non-empty list sets the title to "choose student" and hides both buttons, so only
        // picking an item closes the flow. From `onClick` this method is reached only with more
        // than one student, so there it always takes this branch.
        if (mStudentsList.size() > 0) {
            textView.setText("选择学生");
            confirm.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }else {
            textView.setText("还没有绑定学生，是否前去绑定？");
            mRvstuList.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Non-cancelable prompt; the positive button dismisses it and hands the download to
	 * `UpdataManager`, with the host cast to `AppCompatActivity`.
	 */
	private void showUpdataDialog() {
		android.support.v7.app.AlertDialog updataDialog = new android.support.v7.app.AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setTitle("检测到有新版本")
				.setMessage("请问是否下载新版本？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UpdataManager.getInstance().downloadApk((AppCompatActivity) getActivity());
					}
				})
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		updataDialog.show();
		updataDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Returns early with a toast when no network is available. Otherwise the check runs
	 * asynchronously, and only `onSucced` reacts: true opens the update dialog and false shows an
	 * "already latest" toast. Failures are silent.
	 */
	public void onCheckUpdata() {
		if (!NetworkUtils.isAvailable(getActivity())) {
			ToastUtils.showSingleToast("当前网络不可用，请重试！");
			return;
		}
		UpdataManager.getInstance().checkUpdata(new OnCheckUpdataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSucced(boolean isNeedUpdate) {
				if (isNeedUpdate) {
                    showUpdataDialog();
				} else {
					ToastUtils.showSingleToast("当前为最新版本！");
				}
			}

			@Override
			public void onFailed() {
			}

			@Override
			public void onFinish() {}
		});

	}

	/**
	 * Shows a bottom popup with camera, gallery and cancel choices. While it is open the activity
	 * window is dimmed to alpha 0.5, and the dismiss listener restores alpha 1. Every button and
	 * any outside touch end in `dismiss`, so the dimming is always undone through the same shared
	 * params object.
	 */
	private void uploadHeadImage() {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.
				layout_popupwindow, null);
		TextView btnCarema = (TextView) rootView.findViewById(R.id.btn_camera);
		TextView btnPhoto = (TextView) rootView.findViewById(R.id.btn_photo);
		TextView btnCancel = (TextView) rootView.findViewById(R.id.btn_cancel);
		final PopupWindow window = new PopupWindow(rootView,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// A background drawable is set alongside `setOutsideTouchable` so that touches outside the
		// popup dismiss it.
		window.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		window.setOutsideTouchable(true);
		window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		// dim the background while the popup is shown
		final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		params.alpha = 0.5f;
		getActivity().getWindow().setAttributes(params);

		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
			}
		});

		btnCarema.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With camera permission already granted the camera opens at once. Otherwise only
				// the permission request is made and the camera is not opened by this click; the
				// popup closes in both cases.
				if (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.CAMERA)
						== PackageManager.PERMISSION_GRANTED) {
					gotoCamera();
				} else {
					ActivityCompat.requestPermissions(getActivity(),
							new String[]{Manifest.permission.CAMERA},
							REQUEST_CAPTURE);
				}
				window.dismiss();
			}
		});

		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery path follows the same pattern, gated on read access to external
				// storage.
				if (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(getActivity(),
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
							READ_EXTERNAL_STORAGE_REQUEST_CODE);
				} else {
					gotoPhoto();
				}
				window.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		switch (requestCode) {
			case REQUEST_CAPTURE: //调用照相机返回图片文件
				if (resultCode == Activity.RESULT_OK) {
					gotoClipActivity(Uri.fromFile(tempFile));
				}
				break;
			case REQUEST_PICK:  //直接从相册获取
				if (resultCode == Activity.RESULT_OK) {
					gotoClipActivity(data.getData());
				}
				break;
			case REQUEST_CROP_PHOTO:  //剪切图片返回
				if (resultCode == Activity.RESULT_OK) {
					// For the crop result, the returned URI is resolved to a file path. The
					// decoded bitmap is shown at once in `avtor` as a local preview, and then the
					// same file is uploaded.
					uri = data.getData();
					if (uri == null) {
						return;
					}
					final String imgPath = FileUtil.getRealFilePathFromUri(getActivity()
							.getApplicationContext(), uri);
					Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
					avtor.setImageBitmap(bitmap);
					final String userId = (String) SharedPreferencesHelper.get("userid","");
                    uploadFile(imgPath);
				}
				break;
		}
	}



	//gotoClipActivity方法是一个启动裁剪，调用裁剪功能的方法
	public void gotoClipActivity(Uri uri) {
		if (uri == null) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(getActivity(), ClipImageActivity.class);
		intent.putExtra("type", 1);
		intent.setData(uri);
		startActivityForResult(intent, REQUEST_CROP_PHOTO);
	}

	/**
	 * Sends the image as multipart form field "file" under its own file name, using a dedicated
	 * OkHttp client with a 10 s connect and 15 s write timeout. The activity is captured as final,
	 * so the callback uses the reference taken when the upload started.
	 */
	public void uploadFile(String uploadImagePath) {
		final HomeActivity activity = (HomeActivity) getActivity();
		File file = new File(uploadImagePath);
		RequestBody imageRequestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
		MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).
				addFormDataPart("file", file.getName(), imageRequestBody).build();
		final Request request = new Request.Builder()
				.url("http://api.example/FaceNew/upload")
				.addHeader("Content-Type", "text/html;charset=utf-8")
				.post(requestBody).build();
		OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).
				writeTimeout(15, TimeUnit.SECONDS).build();
		// The callback runs on OkHttp's background thread. A "code" of 0 means "data" holds the
		// uploaded photo's URL, which is passed to `changeAvtor`. Missing keys throw
		// `JSONException`, which is only printed. A failed request changes nothing beyond the
		// local preview.
		okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String responseText = response.body().string();
				try {
					JSONObject jsonObject = new JSONObject(responseText);
					int code = jsonObject.getInt("code");
					final String data = jsonObject.getString("data");
					if (code == 0) {
						changeAvtor(activity, data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {

			}
		});
	}
	/**
	 * Posts {id, photoUrl} to the user update endpoint. Only a response "code" of 0 saves the URL
	 * into `LoginUser`, rebinds the avatar and broadcasts "changeAvtor". Any other code, or a
	 * parse error, leaves the old URL in place.
	 */
	private void changeAvtor(HomeActivity activity, final String photoUrl) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id",LoginUser.getLoginUser().id);
        jsonObject.addProperty("photoUrl",photoUrl);
        activity.doHttpAsyncFromJsonPost(jsonObject.toString(), "http://api.example/FaceNew/mobile/user/update", new DoasynCallback() {
            @Override
            public void sucess(String json) {
                try {
                    JSONObject jsonObject1 = new JSONObject(json);
                    int code = jsonObject1.getInt("code");
                    if (code == 0){
                        // The in-memory user is updated before the event is posted, so subscribers
                        // that read `LoginUser` see the new URL.
                        LoginUser.getLoginUser().photoUrl = photoUrl;
                        x.image().bind(touxiang, photoUrl);
                        EventBus.getDefault().post("changeAvtor");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure() {

            }
        });
	}

	/**
	 * Wraps an `ACTION_PICK` on external images in a chooser; the picked URI returns as
	 * `REQUEST_PICK`.
	 */
	private void gotoPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
	}

	/**
	 * Creates the target file under an "image" folder on external storage, named by the current
	 * time in milliseconds plus ".jpg". `FileUtil.checkDirPath` supplies the folder path.
	 */
	private void gotoCamera() {
		tempFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath()+"/image/" ), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Uri mUri = FileProvider.getUriForFile(getActivity(),
					"com.android.teach.api.fileProvider", tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		} else {
			Uri uri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, REQUEST_CAPTURE);

	}


	/**
	 * Posts the logout request. On failure the server's "message" is shown in a Snackbar. On
	 * success the session is cleared whatever code the body carries.
	 */
	private void asyncLoginOut() {
		((HomeActivity) getActivity()).doHttpAsync(HttpInfo.Builder().setUrl("http://portal.example/app/index.php?i=2&c=auth&a=logout").setRequestType(HttpInfo.POST).addParam("isApp", "1").build(), new Callback() {
			@Override
			public void onFailure(HttpInfo info) throws IOException {
				String result = info.getRetDetail();
				try {
					JSONObject jsonObject = new JSONObject(result);
					String message = jsonObject.optString("message", "");
					// If the failure body is not JSON, nothing is shown.
					Snackbar.make(getActivity().getWindow().getDecorView(), message, Snackbar.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onSuccess(HttpInfo info) throws IOException {
				String result = info.getRetDetail();
				try {
					JSONObject jsonObject = new JSONObject(result);
					jsonObject.optInt("code", -1);
					jsonObject.optString("message", "");
					// Stored preferences, the HTTP cache and the cookie jar are all cleared before
					// navigating, so the login screen starts with no saved session. A parse error
					// on the success body skips both the clearing and the navigation.
					SharedPreferencesHelper.clear();
					OkHttpUtil.getDefault().deleteCache();
					BaseProvider.cookieJar.clear();
					Intent intent=new Intent();
					// `NEW_TASK` combined with `CLEAR_TASK` removes the existing back stack,
					// including `HomeActivity`, so Back cannot return to the logged-in screens.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
