package com.torvivex.client.image;

import static com.torvivex.client.AppTestSupport.waitFor;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.client.AppTestSupport;
import com.torvivex.client.activity55.MainActivity;
import com.torvivex.client.activity55.R;
import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.bean.LoginBean;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.bitmap.factory.TorvivexBitmapFactory.CompressType;
import com.torvivex.client.image.browse.FailReason;
import com.torvivex.client.image.browse.ImagePagerAdapter;
import com.torvivex.client.image.loader.AsyncImageLoader;
import com.torvivex.client.image.loader.BasicAsyncImgLoader;
import com.torvivex.client.image.loader.ImageDisplayer;
import com.torvivex.client.listener.SimpleImageDisplayingListener;
import com.torvivex.client.listener.SimpleImageLoadingListener;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.stub.ForumServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Image loading end to end: AsyncImageLoader's download, disk and memory caches and shared
 * downloads, ImagePagerAdapter, ImageDisplayer's thumbnails, and the plaza's gallery and deals images.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final AsyncImageLoader loader = AsyncImageLoader.getInstance();
	private final String img = app.getString(R.string.server_address) + "/img/";
	private ForumServer server;

	/** Records one load's callbacks, and whether any came off the main thread. */
	static class Rec extends SimpleImageLoadingListener {
		Bitmap done;
		boolean failed, offMain;
		int started;
		long percent;

		/**
		 * Sticky: one callback off the main thread marks the whole load.
		 */
		void main() {
			offMain |= Looper.myLooper() != Looper.getMainLooper();
		}

		public void onLoadingStarted(Object tag, String uri) {
			started++;
		}

		public void onLoadingSize(Object tag, String uri, long total, long size) {
			main();
			// Keeps the last size reported; a finished download is expected to end on 100.
			percent = size;
		}

		public void onLoadingFailed(Object tag, String uri, FailReason reason) {
			main();
			failed = true;
		}

		public void onLoadingComplete(Object tag, String uri, Bitmap bitmap) {
			main();
			done = bitmap;
		}
	}

	@Before
	public void setUp() {
		// myGc here and in tearDown empties the memory cache, so no test is answered by a bitmap
		// another test loaded.
		server = AppTestSupport.startServer();
		loader.initImageLoader(app);
		BasicAsyncImgLoader.myGc();
	}

	@After
	public void tearDown() {
		server.stop();
		BasicAsyncImgLoader.myGc();
	}

	private static void mount() {
		// Only tests that call this get a disk cache; without it a load reads the network and
		// writes nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Loads as the plaza does (type 1, 160 x 160) and waits for the result. */
	private Rec load(String url, String thumb) {
		Rec rec = new Rec();
		// Null means the url was not in the memory cache and the result comes through rec; each
		// test's url carries its own query so nothing cached earlier answers it.
		assertNull(loader.imageLoader(url, url, CompressType.TYPE_1, thumb, 160, 160, rec));
		waitFor(() -> rec.done != null || rec.failed);
		assertFalse(rec.offMain);
		return rec;
	}

	private File cached(String dir, String url) {
		// The file name is url.hashCode(), so a different query gives a different file; a
		// thumbnail sits beside it with the thumb suffix added, e.g. "<hash>_t".
		return new File(Environment.getExternalStorageDirectory(), "torvivex/pic/" + dir + "/" + url.hashCode());
	}

	private static Path stub(String name) {
		return Paths.get("stubs/img/" + name);
	}

	private boolean shows(ImageView view, int res) {
		// getDrawable() gives a new drawable each call, so the two are matched by their shared
		// constant state.
		return view.getDrawable().getConstantState() == app.getDrawable(res).getConstantState();
	}

	/** The shown bitmap's width, 0 when none. */
	private static int width(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void downloadsIntoDiskCacheThenServesFromMemoryAndDisk() throws Exception {
		mount();
		String url = img + "joy.png?job1";
		Rec rec = load(url, "_t");
		assertEquals(50, rec.done.getHeight());
		assertEquals(100, rec.percent);
		File file = cached("image", url);
		assertArrayEquals(Files.readAllBytes(stub("joy.png")), Files.readAllBytes(file.toPath()));
		// The download goes through torvivex/tmp and must leave nothing behind there.
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "torvivex/tmp").list().length);
		// a second load of the tag comes back at once from memory
		assertSame(rec.done, loader.imageLoader("v2", url, url, CompressType.TYPE_1, "_t", 160, 160, new Rec()));

		// after myGc: the saved file, then the saved thumbnail first
		BasicAsyncImgLoader.myGc();
		// The file on disk is swapped for plate.png (80 wide) and the thumbnail removed, so a
		// width of 80 proves the load read the disk and not the network.
		Files.copy(stub("plate.png"), file.toPath(), REPLACE_EXISTING);
		new File(file + "_t").delete();
		assertEquals(80, load(url, "_t").done.getWidth());
		BasicAsyncImgLoader.myGc();
		// With both files present, the thumbnail (user1.png, 64 wide) wins over the main file.
		Files.copy(stub("user1.png"), Paths.get(file + "_t"), REPLACE_EXISTING);
		assertEquals(64, load(url, "_t").done.getWidth());
	}

	/** Serves joy.png once, as a plain byte stream, after the gate opens, counting connections. */
	private static ServerSocket serve(CountDownLatch gate, AtomicInteger hits) throws Exception {
		byte[] png = Files.readAllBytes(stub("joy.png"));
		// Port 0 takes any free port; the thread accepts only one connection, so a second download
		// would never be answered.
		ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (Socket s = socket.accept()) {
				hits.incrementAndGet();
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Reads the request headers up to the blank line before answering.
				while (!in.readLine().isEmpty()) {
				}
				// Holds the reply back until every view has asked for the url.
				gate.await();
				s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
						+ png.length + "\r\n\r\n").getBytes());
				s.getOutputStream().write(png);
			} catch (Exception e) {
			}
		}).start();
		return socket;
	}

	@Test
	public void withoutStorageReadsNetworkAndWritesNothingAndMissingUrlOrUnwritableCacheFails() throws Exception {
		assertEquals(160, load(img + "joy.png", null).done.getWidth());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "torvivex").exists());
		mount();
		assertTrue(load(img + "none.png", null).failed);
		// a file where the cache folder belongs: the copy fails and the view is told
		File folder = new File(Environment.getExternalStorageDirectory(), "torvivex/pic/image");
		// Both steps must succeed, or the load would fail for some other reason than the file in
		// the folder's place.
		assertTrue(folder.delete() && folder.createNewFile());
		assertTrue(load(img + "joy.png?copy", null).failed);
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "torvivex/tmp").list().length);
	}

	@Test
	public void viewsOnOneUrlShareOneDownload() throws Exception {
		mount();
		// twenty views ask for one new url at once, twenty times over; a second download would never
		// be answered
		for (int round = 0; round < 20; round++) {
			AtomicInteger hits = new AtomicInteger();
			CountDownLatch gate = new CountDownLatch(1);
			ServerSocket socket = serve(gate, hits);
			try {
				// a port can come back in a later round: the query keeps each round's url new
				String url = "http://127.0.0.1:" + socket.getLocalPort() + "/img/joy.png?" + round;
				// Twenty views asking at once and one that joins late.
				Rec[] views = new Rec[21];
				for (int i = 0; i < 20; i++) {
					views[i] = new Rec();
					loader.imageLoader("v" + i, url, CompressType.TYPE_1, null, 160, 160, views[i]);
				}
				// a view that joins while the download announces its start may hear the start twice
				waitFor(() -> Arrays.stream(views, 0, 20).allMatch(v -> v.started >= 2));
				// one more joins the download under way and is told it started
				views[20] = new Rec();
				loader.imageLoader("late", url, CompressType.TYPE_1, null, 160, 160, views[20]);
				waitFor(() -> views[20].started >= 2);
				gate.countDown();
				waitFor(() -> Arrays.stream(views).allMatch(v -> v.done != null));
				// All 21 views were served by a single connection.
				assertEquals(1, hits.get());
			} finally {
				// Closed each round so that round's port is freed even when an assertion fails.
				socket.close();
			}
		}
	}

	@Test
	public void pagerShowsPlaceholderThenPicturesOrFailure() {
		mount();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(act);
		act.setContentView(pager);
		List<PostDetailTypeBean> data = new ArrayList<PostDetailTypeBean>();
		// The first and third pages share a url, so the third can be shown from the memory cache;
		// none.png does not exist and must fail.
		for (String name : new String[] { "joy.png?pager", "none.png", "joy.png?pager" }) {
			data.add(new PostDetailTypeBean());
			data.get(data.size() - 1).setMsg(img + name);
		}
		pager.setAdapter(new ImagePagerAdapter(act, data, pager));
		// lays the pages out at once: the loads' results wait on the main looper
		pager.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY));
		pager.layout(0, 0, 320, 480);
		// A ViewPager keeps one page on each side of the current one, so only pages 0 and 1 exist
		// at item 0.
		ImageView[] pages = new ImageView[2];
		for (int i = 0; i < 2; i++) {
			pages[i] = (ImageView) pager.findViewWithTag(data.get(i).getMsg() + "_detail_" + i);
			assertTrue(shows(pages[i], R.drawable.nopic));
		}
		waitFor(() -> width(pages[0]) == 320 && shows(pages[1], R.drawable.load_pic_fail));
		View page0 = (View) pages[0].getParent();
		assertEquals(View.GONE, page0.findViewById(R.id.loading).getVisibility());
		assertEquals(View.GONE, page0.findViewById(R.id.progress).getVisibility());
		// the third page's url is in the memory cache: shown at once
		pager.setCurrentItem(1, false);
		ImageView third = (ImageView) pager.findViewWithTag(data.get(2).getMsg() + "_detail_2");
		assertEquals(320, width(third));
		assertEquals(View.GONE, ((View) third.getParent()).findViewById(R.id.loading).getVisibility());
	}

	static class Shown extends SimpleImageDisplayingListener {
		Bitmap done;
		boolean started, failed, offMain;

		public void onLoadingStarted(AddPicItemBean item) {
			started = true;
		}

		public void onLoadingFailed(AddPicItemBean item, FailReason reason) {
			offMain |= Looper.myLooper() != Looper.getMainLooper();
			failed = true;
		}

		public void onLoadingComplete(AddPicItemBean item, Bitmap bitmap) {
			offMain |= Looper.myLooper() != Looper.getMainLooper();
			done = bitmap;
		}
	}

	private static AddPicItemBean pic(File file) throws Exception {
		AddPicItemBean bean = new AddPicItemBean();
		bean.setPicPath(file.getPath());
		// Files.copy without REPLACE_EXISTING throws when the file exists, so each picture needs a
		// new name.
		Files.copy(stub("joy.png"), file.toPath());
		return bean;
	}

	@Test
	public void displayerMakesThumbnailsOfLocalPictures() throws Exception {
		ImageDisplayer displayer = ImageDisplayer.getInstance();
		displayer.init(app);
		File dir = Files.createTempDirectory("pics").toFile(), bad = new File(dir, "bad.png");
		Shown a = new Shown(), again = new Shown(), b = new Shown(), c = new Shown();
		AddPicItemBean joy = pic(new File(dir, "joy.png"));
		displayer.displayImage(joy, a);
		// Asked again while the first load is under way: this one is skipped and never hears a
		// start.
		displayer.displayImage(joy, again);
		waitFor(() -> a.done != null);
		assertFalse(a.offMain);
		// With no width set, the thumbnail takes the add_pic_item_w dimension.
		assertEquals(app.getResources().getDimensionPixelSize(R.dimen.add_pic_item_w), a.done.getWidth());
		assertFalse(again.started);
		displayer.setThumb_bmp_w(40);
		try {
			displayer.displayImage(pic(new File(dir, "joy2.png")), b);
			waitFor(() -> b.done != null);
			assertEquals(40, b.done.getWidth());
		} finally {
			// The displayer is a shared instance, so the 40 px width is set back even when the
			// assertion fails.
			displayer.setThumb_bmp_w(0);
		}
		// a cached thumbnail that its caller recycled is made again
		a.done.recycle();
		Shown remade = new Shown(), gone = new Shown();
		// until the first load of joy lets go of its path, a new ask for it is skipped
		waitFor(() -> {
			displayer.displayImage(joy, remade);
			return remade.started;
		});
		waitFor(() -> remade.done != null);
		assertFalse(remade.done.isRecycled());
		AddPicItemBean missing = new AddPicItemBean();
		missing.setPicPath(new File(dir, "gone.png").getPath());
		displayer.displayImage(missing, gone);
		waitFor(() -> gone.failed);
		// Robolectric otherwise decodes any bytes
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		AddPicItemBean badPic = pic(bad);
		// Made as a real picture and then overwritten, so the path exists but the bytes do not
		// decode.
		Files.write(bad.toPath(), "no picture".getBytes());
		displayer.displayImage(badPic, c);
		waitFor(() -> c.failed);
		assertFalse(c.offMain || gone.offMain);
	}

	/** Moves the clock on in 20 ms frames; the gallery's fling re-posts itself without a delay. */
	private static void step(int frames) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < frames; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			// Runs only tasks due by now, and at most 10 per frame, so a task that re-posts itself
			// at once cannot spin forever.
			for (int k = 0; k < 10 && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); k++) {
				looper.runOneTask();
			}
		}
	}

	@Test
	public void plazaGalleryScrollsAndDealsAndHeadIconShowImages() {
		mount();
		// the deals rows and the gallery ask for one new url at once
		LoginBean login = new LoginBean();
		login.setSuccess("1");
		login.setUid("1001");
		// A saved login and image url make the main screen load the head icon.
		CommonUtil.saveLoginInfo(app, login);
		String url = img + "user1.png?main";
		CommonUtil.saveSetUpInfo(app, "userImgUrl", url);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ImageView head = (ImageView) main.findViewById(R.id.left_user_picture);
		((ViewPager) main.findViewById(R.id.fling_view)).setCurrentItem(2);
		Gallery gallery = (Gallery) main.findViewById(R.id.joy_pic_imageView);
		TextView prompt = (TextView) main.findViewById(R.id.joy_pic_prompt);
		ViewGroup deals = (ViewGroup) main.findViewById(R.id.deals_info_listView);
		// the deals rows' 64 dp pictures and the head icon
		waitFor(() -> {
			int shown = width(head) == 64 ? 1 : 0;
			for (int i = 0; i < deals.getChildCount(); i++) {
				ImageView row = (ImageView) deals.getChildAt(i).findViewById(R.id.deals_item_image);
				shown += row != null && width(row) == 64 ? 1 : 0;
			}
			// The head icon plus every deals row showing a 64 px picture: five in all.
			return shown == 5;
		});
		// The head icon is kept in its own folder, headicon, beside image.
		assertTrue(cached("headicon", url).exists());
		// every 4 s the gallery moves on and the prompt follows
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals("今日囧图：猫咪的迷之表情", prompt.getText().toString());
		// 300 frames of 20 ms are 6 s: past one 4 s turn and short of a second.
		step(300);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals("今日萌图：熊猫宝宝吃竹子", prompt.getText().toString());
		controller.pause().stop().destroy();
		// Another 6 s after destroy, which would take the gallery past another turn if its timer
		// still ran.
		step(300);
		// nothing is left on the clock: the gallery's timer has stopped
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
