package com.drametro.teacher.content;

import static com.drametro.teacher.utils.RestorePictureStatusUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.drametro.teacher.AppTestBase;
import com.drametro.teacher.adapter.ChildAdapter;
import com.drametro.teacher.ui.activity.*;
import com.drametro.unicom.teacher.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

public class PicturesAlbumTest extends AppTestBase {

	@Test
	public void tickAtMostNinePictures() {
		loginTeacher();
		clearPictureStatus();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Button ok = new Button(a);
		GridView g = new GridView(a);
		List<String> paths = new ArrayList<>();
		List<View> cells = new ArrayList<>();
		ChildAdapter ad = new ChildAdapter(a, paths, g, ok);
		for (int i = 0; i < 10; i++) {
			paths.add("/sdcard/DCIM/p" + i + ".jpg");
			cells.add(ad.getView(i, null, g));
			cells.get(i).findViewById(R.id.child_image).performClick();
		}
		assertEquals("选取图片不能超过9个", ShadowToast.getTextOfLatestToast());
		assertEquals("确定(9/9)", ok.getText().toString());
		assertEquals(View.INVISIBLE, cells.get(9).findViewById(R.id.checkedImage).getVisibility());
		cells.get(0).findViewById(R.id.child_image).performClick();
		assertEquals("确定(8/9)", ok.getText().toString());
		assertEquals(View.INVISIBLE, cells.get(0).findViewById(R.id.checkedImage).getVisibility());
		cells.get(9).findViewById(R.id.child_image).performClick();
		assertEquals(View.VISIBLE, cells.get(9).findViewById(R.id.checkedImage).getVisibility());
		assertEquals(View.VISIBLE, ad.getView(9, cells.get(0), g).findViewById(R.id.checkedImage).getVisibility());
		assertFalse(getSelectedPic().contains(paths.get(0)));
	}

	@Test
	public void toggleSelectsThenUnselects() {
		clearPictureStatus();
		changePictureStatus("a");
		assertEquals("确定(1/9)", getConfirmText());
		changePictureStatus("a");
		assertFalse(getPictureStatus("a"));
		assertEquals(0, getSelectedSize());
	}

	@Test
	public void previewRemovesPicturesButKeepsTheLast() {
		loginTeacher();
		clearPictureStatus();
		for (int i = 0; i < 3; i++) {
			changePictureStatus("/sdcard/p" + i + ".jpg");
		}
		ArrayList<String> picked = new ArrayList<>(getSelectedPic());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
				.putExtra("images", picked).putExtra("position", 1);
		ImagePreviewActivity a = Robolectric.buildActivity(ImagePreviewActivity.class, i).setup().get();
		TextView title = a.findViewById(R.id.title);
		Button del = a.findViewById(R.id.add_micro_button);
		assertEquals("2/3", title.getText().toString());
		assertEquals(1, ((ViewPager) a.findViewById(R.id.vPager)).getCurrentItem());
		del.performClick();
		assertFalse(getSelectedPic().contains(picked.get(1)));
		assertEquals("1/2", title.getText().toString());
		del.performClick();
		assertEquals("1/1", title.getText().toString());
		del.performClick();
		assertEquals("至少需要上传一张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, del.getVisibility());
		assertEquals(1, getSelectedSize());
	}

	private NewPhotoAlbumActivity album(String name, String desc) {
		Intent main = shadowOf(login(TEACHER)).getNextStartedActivity();
		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		m.findViewById(R.id.main_new_album).performClick();
		NewPhotoAlbumActivity a = Robolectric.buildActivity(NewPhotoAlbumActivity.class,
				shadowOf(m).getNextStartedActivity()).setup().get();
		((EditText) a.findViewById(R.id.albumName)).setText(name);
		((EditText) a.findViewById(R.id.albumDes)).setText(desc);
		return a;
	}

	@Test
	public void newAlbumIsStored() {
		NewPhotoAlbumActivity a = album("春游", "公园里的照片");
		a.findViewById(R.id.open_some).performClick();
		a.findViewById(R.id.add_micro_button).performClick();
		waitUntil(a::isFinishing);
		assertEquals("新建相册成功", ShadowToast.getTextOfLatestToast());
		SchoolServer.Album s = server.albums().get(0);
		assertEquals("春游|公园里的照片|2|101|1001",
				String.join("|", s.album_name, s.album_desc, s.browse, s.class_id, s.user_id));
	}

	@Test
	public void albumRules() {
		String n30 = "一二三四五六七八九十".repeat(3), d40 = n30 + "一二三四五六七八九十";
		NewPhotoAlbumActivity a = album(" ", "x");
		EditText name = a.findViewById(R.id.albumName), desc = a.findViewById(R.id.albumDes);
		String[][] cases = {{" ", "x", "请输入相册名称"}, {n30 + "一", "", "相册名称不能超过30个字"},
				{"n", " ", "请输入相册描述"}, {"n", d40 + "一", "相册描述不能超过40个字"}};
		for (String[] c : cases) {
			name.setText(c[0]);
			desc.setText(c[1]);
			a.findViewById(R.id.add_micro_button).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(a.isFinishing());
		// 点已选中的一项，选择换到另一项
		a.findViewById(R.id.open_all).performClick();
		name.setText(" " + n30 + " ");
		desc.setText(d40);
		a.findViewById(R.id.add_micro_button).performClick();
		waitUntil(a::isFinishing);
		assertEquals(List.of(n30, "2"), List.of(server.albums().get(0).album_name, server.albums().get(0).browse));
	}
}
