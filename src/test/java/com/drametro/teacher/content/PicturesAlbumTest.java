/*
 * Covers picking pictures, previewing them, uploading them through a queue, and creating albums.
 * Selection state lives in RestorePictureStatusUtil, whose static methods are read by the grid
 * adapter, the pick screen and the preview, so tests clear it before they rely on counts. The
 * nested Media provider, registered under the "media" authority, serves image rows from an
 * in-memory SQLite table, so the pick screen lists files the test itself wrote. The upload path
 * runs from PickPhotoActivity through the main screen's task counter and TaskListActivity to
 * PhotoUploadBackgroundService, and ends in the server's upload list. The album tests drive
 * NewPhotoAlbumActivity through each of its validation messages.
 */
package com.drametro.teacher.content;

import static com.drametro.teacher.utils.RestorePictureStatusUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.drametro.teacher.AppTestBase;
import com.drametro.teacher.adapter.ChildAdapter;
import com.drametro.teacher.database.service.PhotoUploadInfoService;
import com.drametro.teacher.ui.activity.*;
import com.drametro.unicom.teacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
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
		// The path is added before getView, so the adapter can read position i from the shared
		// list.
		for (int i = 0; i < 10; i++) {
			paths.add("/sdcard/DCIM/p" + i + ".jpg");
			// Each cell is kept, so later clicks act on that position's own view.
			cells.add(ad.getView(i, null, g));
			cells.get(i).findViewById(R.id.child_image).performClick();
		}
		// With a cap of nine, the tenth click only shows the limit toast, leaving 9/9 and cell 9
		// unticked.
		assertEquals("选取图片不能超过9个", ShadowToast.getTextOfLatestToast());
		assertEquals("确定(9/9)", ok.getText().toString());
		assertEquals(View.INVISIBLE, cells.get(9).findViewById(R.id.checkedImage).getVisibility());
		// Unticking cell 0 drops the count to 8/9 and frees a slot, so the next click on cell 9
		// succeeds.
		cells.get(0).findViewById(R.id.child_image).performClick();
		assertEquals("确定(8/9)", ok.getText().toString());
		assertEquals(View.INVISIBLE, cells.get(0).findViewById(R.id.checkedImage).getVisibility());
		cells.get(9).findViewById(R.id.child_image).performClick();
		assertEquals(View.VISIBLE, cells.get(9).findViewById(R.id.checkedImage).getVisibility());
		// Cell 0's view is reused for position 9, so this checks that a recycled cell is rebound
		// to position 9's ticked state.
		assertEquals(View.VISIBLE, ad.getView(9, cells.get(0), g).findViewById(R.id.checkedImage).getVisibility());
		assertFalse(getSelectedPic().contains(paths.get(0)));
	}

	@Test
	public void toggleSelectsThenUnselects() {
		clearPictureStatus();
		// changePictureStatus toggles: the first call selects "a" (1/9) and the second removes it,
		// leaving zero selected.
		changePictureStatus("a");
		assertEquals("确定(1/9)", getConfirmText());
		changePictureStatus("a");
		assertFalse(getPictureStatus("a"));
		assertEquals(0, getSelectedSize());
	}

	/** The device's MediaStore images: an SQLite table answering the provider's queries. */
	public static class Media extends ContentProvider {
		/**
		 * create(null) opens an in-memory database, so rows live only as long as this provider
		 * instance.
		 */
		SQLiteDatabase db = SQLiteDatabase.create(null);
		public boolean onCreate() { db.execSQL("create table m(_data, date_added)"); return true; }
		/**
		 * Projection, selection and sort order pass straight to SQLite, so the calling screen's
		 * own sort decides the row order; grouping is not used.
		 */
		public Cursor query(Uri u, String[] c, String s, String[] a, String o) { return db.query("m", c, s, a, null, null, o); }
		/**
		 * Returns the given uri itself, not a uri for the new row.
		 */
		public Uri insert(Uri u, ContentValues v) { db.insert("m", null, v); return u; }
		public String getType(Uri u) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void pickPreviewAndUpload() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		Application app = RuntimeEnvironment.getApplication();
		List<String> files = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			File f = File.createTempFile("photo", ".png");
			f.deleteOnExit();
			Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
			// Each file gets a distinct colour (base plus i), so a decoded cell can be matched to
			// its file by a single pixel.
			b.eraseColor(0xff2196f3 + i);
			try (FileOutputStream o = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, f.getPath());
			v.put(MediaStore.Images.Media.DATE_ADDED, i);
			app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
			// DATE_ADDED runs 0, 1, 2 while each path is inserted at the front, so files ends up
			// newest first, the order the grid must show.
			files.add(0, f.getPath());
		}
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class,
				shadowOf(login(TEACHER)).getNextStartedActivity()).setup();
		MainActivity m = mc.get();
		// Marks file 1 selected before the pick screen opens, yet the label below still reads 0/9
		// when that screen shows.
		changePictureStatus(files.get(1));
		m.findViewById(R.id.main_pick_photo).performClick();
		ActivityController<PickPhotoActivity> pc = Robolectric.buildActivity(PickPhotoActivity.class,
				shadowOf(m).getNextStartedActivity()).setup();
		PickPhotoActivity p = pc.get();
		GridView g = p.findViewById(R.id.pick_photo_grid);
		Button ok = p.findViewById(R.id.pick_photo_confirm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(files, List.of(g.getItemAtPosition(0), g.getItemAtPosition(1), g.getItemAtPosition(2)));
		ImageView cell = g.getChildAt(1).findViewById(R.id.child_image);
		// The cell at position 1 must end up holding a bitmap whose pixel matches file 1's colour,
		// so images are loaded into the right cells.
		waitUntil(() -> cell.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(1, 1) == 0xff2196f3 + 1);
		assertEquals("确定(0/9)", ok.getText().toString());
		// Confirming with nothing ticked only shows a toast and keeps the screen open.
		ok.performClick();
		assertEquals("至少需要上传一张图片", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		g.getChildAt(0).findViewById(R.id.child_image).performClick();
		g.getChildAt(2).findViewById(R.id.child_image).performClick();
		assertEquals("确定(2/9)", ok.getText().toString());
		p.findViewById(R.id.add_micro_button).performClick();
		Intent pi = shadowOf(p).getNextStartedActivity();
		ImagePreviewActivity v = Robolectric.buildActivity(ImagePreviewActivity.class, pi).setup().get();
		TextView title = v.findViewById(R.id.title);
		Button del = v.findViewById(R.id.add_micro_button);
		// The preview gets the ticked paths under "images"; the first is the one it shows.
		String shown = ((List<String>) pi.getSerializableExtra("images")).get(0);
		assertEquals("1/2", title.getText().toString());
		// Deleting from the preview takes the shown image out of the shared selection, so the
		// title goes from 1/2 to 1/1.
		del.performClick();
		assertEquals("1/1", title.getText().toString());
		assertFalse(getSelectedPic().contains(shown));
		// A second delete is refused because one image must remain, and the delete button is then
		// hidden.
		del.performClick();
		assertEquals("至少需要上传一张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, del.getVisibility());
		String rest = getSelectedPic().get(0);
		// Restarting the pick screen rebinds its cells from the shared selection, so only the
		// remaining path is ticked and the label reads 1/9.
		pc.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++) {
			assertEquals(files.get(i).equals(rest), g.getChildAt(i).findViewById(R.id.checkedImage).isShown());
		}
		assertEquals("确定(1/9)", ok.getText().toString());
		// Clearing earlier services means the next started service read below is the one the
		// confirm click started.
		shadowOf(app).clearStartedServices();
		ok.performClick();
		assertTrue(p.isFinishing());
		// Pausing and resuming makes the main screen show the one queued upload in its task
		// counter.
		mc.pause().resume();
		assertEquals("1", ((TextView) m.findViewById(R.id.taskImage)).getText().toString());
		m.findViewById(R.id.taskListDiv).performClick();
		Activity list = Robolectric.buildActivity(TaskListActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rest, ((TextView) ((ListView) list.findViewById(R.id.task_list)).getChildAt(0)).getText().toString());
		Intent si = shadowOf(app).getNextStartedService();
		assertEquals(PhotoUploadBackgroundService.class.getName(), si.getComponent().getClassName());
		ServiceController<PhotoUploadBackgroundService> sc = Robolectric.buildService(PhotoUploadBackgroundService.class, si)
				.create().startCommand(0, 1);
		waitUntil(() -> shadowOf(sc.get()).isStoppedBySelf());
		SchoolServer.Upload up = server.uploads().get(0);
		// Exactly one upload must arrive, for class 101, carrying the remaining file's name and
		// byte length.
		assertEquals(List.of(1, "101", new File(rest).getName(), new File(rest).length()),
				List.of(server.uploads().size(), up.class_id, up.filename, up.size));
		// Once the upload succeeds the queue is empty, and the main screen hides its task counter
		// on the next resume.
		assertTrue(new PhotoUploadInfoService(app).queryData().isEmpty());
		mc.pause().resume();
		assertFalse(m.findViewById(R.id.taskImage).isShown());
	}

	/**
	 * Logs in as the teacher, opens the new-album screen from the main screen, and fills in the
	 * name and description without submitting.
	 */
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
		// With the open_some choice, the stored record must carry browse "2", class 101 and user
		// 1001.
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
		// n30 is exactly 30 characters and d40 exactly 40, the two limits, so adding one character
		// to either triggers the length message.
		String n30 = "一二三四五六七八九十".repeat(3), d40 = n30 + "一二三四五六七八九十";
		NewPhotoAlbumActivity a = album(" ", "x");
		EditText name = a.findViewById(R.id.albumName), desc = a.findViewById(R.id.albumDes);
		// Each case is name, description and expected toast; the cases show that whitespace-only
		// text counts as empty.
		String[][] cases = {{" ", "x", "请输入相册名称"}, {n30 + "一", "", "相册名称不能超过30个字"},
				{"n", " ", "请输入相册描述"}, {"n", d40 + "一", "相册描述不能超过40个字"}};
		for (String[] c : cases) {
			name.setText(c[0]);
			desc.setText(c[1]);
			a.findViewById(R.id.add_micro_button).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No rejected case may close the screen.
		assertFalse(a.isFinishing());
		// 点已选中的一项，选择换到另一项
		a.findViewById(R.id.open_all).performClick();
		// Raw, the padded name is 32 characters, but it is accepted and stored as n30, so the name
		// is trimmed before both the length check and the save.
		name.setText(" " + n30 + " ");
		desc.setText(d40);
		a.findViewById(R.id.add_micro_button).performClick();
		waitUntil(a::isFinishing);
		assertEquals(List.of(n30, "2"), List.of(server.albums().get(0).album_name, server.albums().get(0).browse));
	}
}
