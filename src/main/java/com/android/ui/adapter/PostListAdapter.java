/*
 * Binds posts to feed rows that show avatar, name, time, text, a picture grid, a like button with
 * count, and inline comments. Row clicks create a CommentClickListener tied to the row position,
 * which drives the single comment input bar owned by the activity. Likes and comments are sent by
 * background tasks that read the adapter's posts, context and activity and post their results back
 * on the UI thread. Those tasks change a post's hits or comments in place before the list is
 * redrawn.
 */
package com.android.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wight.CircularImageView;
import com.android.wight.MyGridView;
import com.zenmevan.utils.AlertDialogUtils;
import com.zenmevan.utils.StringUtils;
import com.zenmevan.utils.ViewUtil;
import com.lantetro.global.BaseApp;
import com.lantetro.global.TaskExecutor;
import com.lantetro.main.R;
import com.lantetro.model.PicEntity;
import com.lantetro.model.PostEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PostListAdapter extends BaseAdapter {
	/**
	 * Backing list, changed by addPosts and by the like and comment success tasks, which index it
	 * by a position captured at bind time.
	 */
	List<PostEntity> posts;
	/**
	 * Must be an Activity: getView casts it to read the display width.
	 */
	Context context;
	Activity activity;
	/**
	 * Like throttle holding the id and millisecond time of the last like sent; the like fail and
	 * error tasks reset them to "" and 0.
	 */
	protected String lastLikedId="";protected Long lastLikeTime=0l;
	public PostListAdapter(Context context, List<PostEntity> posts,
			Activity activity) {
		super();
		this.context = context;
		this.posts = posts;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return getPost(position);
	}

	public PostEntity getPost(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addPosts(List<PostEntity> posts) {
		this.posts.addAll(posts);
		this.notifyDataSetChanged();
	}

	  private MyGridView picGridView;
	/**
	 * Grid width in pixels, computed once on the first row with pictures and read by
	 * PicGridAdapter to size its cells.
	 */
	private int gridWidth=0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("PostListAdapter", position + "");

		PostEntity post = posts.get(position);
		// Rows are recycled, so every view below is reset for this post, including visibility and
		// listeners.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.act_picturelist_item, null);
		}
		Log.e("PostListAdapter convertView", convertView.toString() + "");

		// 用户头像
		CircularImageView head = ViewUtil.findViewCached(convertView,
				R.id.imgHead);
		// 用户名
		TextView name = ViewUtil.findViewCached(convertView, R.id.tvName);
		// 时间
		TextView time = ViewUtil.findViewCached(convertView, R.id.tvTime);
		// 内容
		TextView content = ViewUtil.findViewCached(convertView, R.id.tvContent);
		// 图片
		 picGridView = ViewUtil.findViewCached(convertView,
				R.id.gvPostItemPohot);
		// 点赞按钮
		RadioButton rbAgree = ViewUtil.findViewCached(convertView, R.id.rbAgree);
		TextView tvAgreeNum = ViewUtil.findViewCached(convertView,
				R.id.tvDianzanNum);

		// 评论按钮
		RadioButton rbComment = ViewUtil
				.findViewCached(convertView, R.id.rbComment);
		// 评论列表布局
		LinearLayout llComments = ViewUtil.findViewCached(convertView,
				R.id.llComments);
		// 评论
		TextView tvCommentContent = ViewUtil.findViewCached(convertView,
				R.id.tvCommentContent);
	

		// 评论输入框
		EditText mEditText = ViewUtil.findViewCached(convertView,
				R.id.edtCommentItemInput);
        //获取用户头像
		String imgUrldetail = "";
		// Avatar source: an empty or "null" value uses the default drawable, a value containing
		// "http" is used as is, and anything else is treated as a path relative to the server.
		if(StringUtils.isEmpty(post.getUserInfo().getLogoUrl())||post.getUserInfo().getLogoUrl().equals("null")){
			imgUrldetail = "drawable://" + R.drawable.default_head;
		}else{
			if(post.getUserInfo().getLogoUrl().contains("http")){
				imgUrldetail = post.getUserInfo().getLogoUrl();
			}else{
				imgUrldetail = "http://203.0.113.10/home_app/" + post.getUserInfo().getLogoUrl();
			}
		}
		ImageLoader.getInstance().displayImage(imgUrldetail, head);
		// 设置用户名
		name.setText((StringUtils.isEmpty(post.getUserInfo().getNickname())||post.getUserInfo().getNickname().equals("null")) ? "用户" : post.getUserInfo()
				.getNickname());
		// 设置时间
		time.setText((StringUtils.isEmpty(post.getBlindingly().getCreateDate())||post.getBlindingly().getCreateDate().equals("null")) ? ""
				: post.getBlindingly().getCreateDate());
		// 设置内容
		content.setText((StringUtils.isEmpty(post.getBlindingly().getContent())||post.getBlindingly().getContent().equals("null")) ? "" : post
				.getBlindingly().getContent());
        //设置图片
		if (post.getBlindingly().getPics() != null
				&& post.getBlindingly().getPics().size() > 0) {
			picGridView.setVisibility(View.VISIBLE);

			// For example, a 1080-pixel-wide display gives 960, which PicGridAdapter splits into
			// 320-pixel square cells.
			if(gridWidth==0){
			gridWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
					.getWidth() - 120;
			}
			Log.e("gvWidh", gridWidth+"");
			// A new grid adapter and click listener are set on each bind, so a recycled grid shows
			// only this post's pictures.
			picGridView.setAdapter(new PicGridAdapter(post.getBlindingly()
					.getPics(),gridWidth));
			picGridView.setOnItemClickListener(new PicItemClickListener(this, post));
		} else {
			picGridView.setVisibility(View.GONE);
		}
		// 设置点赞功能
		rbAgree.setOnClickListener(new CommentClickListener(position));
		// A "null" hit count shows as blank, while LikeSuccessTask counts it as 0.
		tvAgreeNum.setText(post.getBlindingly().getHits().equals("null") ? "" : post.getBlindingly().getHits());
		// 设置评论功能
		rbComment.setOnClickListener(new CommentClickListener(position));
		if (post.getBlindingly().getComments() != null
				&& post.getBlindingly().getComments().size() > 0) {
			llComments.setVisibility(View.VISIBLE);
			// Clearing is needed because a recycled row still holds the previous post's comment
			// views.
			llComments.removeAllViews();
			for (int i = 0; i < post.getBlindingly().getComments().size(); i++) {
				TextView textView = new TextView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				textView.setTextSize(14);
				textView.setTextColor(context.getResources().getColor(R.color.titletextcolor));
				params.bottomMargin = 5;
				String userName = post.getBlindingly().getComments().get(i)
						.getUsername();
				String commentContent = post.getBlindingly().getComments().get(i)
						.getContent();
				textView.setText(userName + "：" + commentContent);
				llComments.addView(textView, params);
			}
		} else {
			llComments.setVisibility(View.GONE);
		}
		// 点击评论输入
		mEditText.setOnClickListener(new CommentClickListener(position));

		return convertView;
	}

	/**
	 * Click handler for one row position, set on the like button, the comment button and the row's
	 * comment field; onClick branches on the clicked view's id.
	 */
	public class CommentClickListener implements View.OnClickListener {

		/**
		 * Assigned in onClick. CommentSuccessTask can hide it because the send branch assigns it
		 * before the request starts.
		 */
		RelativeLayout commentInputLayout;
		private EditText commentInput;
		private Button btnSend;
		 int position;
		// 外部适配器，供各请求任务使用
		final PostListAdapter adapter = PostListAdapter.this;
		 
		 public CommentClickListener(int position){
			 this.position = position;}	 

		@Override
		public void onClick(View v) {
			// 请求评论布局
			commentInputLayout = (RelativeLayout) activity
					.findViewById(R.id.rlCommentInput);
			// 评论输入框
			commentInput = (EditText) activity
					.findViewById(R.id.edtCommentInput);
			// 评论发送按钮
			btnSend = (Button) activity.findViewById(R.id.btnCommentSend);
			// The activity has a single send button; rebinding it on each click makes a send go to
			// the row that was clicked last.
			btnSend.setOnClickListener(new CommentClickListener(position));
			switch (v.getId()) {
			case R.id.rbAgree:
				// 点赞功能
				long newtime = System.currentTimeMillis();
				// A like is sent when none is recorded, 60 seconds have passed, or the post
				// differs. For example, after liking post A at 10 000 ms, a tap on A at 40 000 ms
				// is refused (30 000 < 60 000), while a tap at 70 000 ms is sent.
				if(lastLikeTime==0||(newtime-lastLikeTime)>=60000 || !lastLikedId.equals(posts.get(position).getBlindingly().getId())){
					// Recorded before the request so repeat taps are blocked while it runs; the
					// fail and error tasks clear both fields.
					lastLikeTime = newtime;
					lastLikedId = posts.get(position).getBlindingly().getId();
					
					TaskExecutor.execute(new LikeRequestTask(this, v));
					
				} else {
					Toast.makeText(context, "短时间内对同一条点赞太多，休息一会再点！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.rbComment:
			case R.id.edtCommentItemInput:
				// 点击评论
				// 弹出输入框
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, so it opens the keyboard only when it
				// was closed.
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				commentInputLayout.setVisibility(View.VISIBLE);
				commentInput.requestFocus();
				// Both listeners return false, so keys and editor actions keep their default
				// behaviour.
				commentInput.setOnEditorActionListener(new CommentEditorListener(this));
				commentInput.setOnKeyListener(new CommentKeyListener(this));
				break;
			case R.id.btnCommentSend:
				// A user with an empty id gets a confirm dialog leading to login, and the typed
				// text stays in the field.
				if (StringUtils.isEmpty(BaseApp.userId)) {
					AlertDialogUtils.showConfirm(context, "温馨提示",
							"登陆才能评论，现在去登陆?", new LoginDialogListener(this));
					break;
				}
				// Read from the activity's input and trimmed before the field is cleared below.
				final String content = ((EditText) activity
						.findViewById(R.id.edtCommentInput)).getText()
						.toString().trim();
				// 隐藏输入法，收起输入布局，实际上收起隐藏输入框
				InputMethodManager mInputMethodManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				((EditText) activity.findViewById(R.id.edtCommentInput))
						.setText("");
				activity.findViewById(R.id.rlCommentInput).setVisibility(
						View.GONE);
				mInputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				// 请求发布评论
				TaskExecutor.execute(new CommentRequestTask(this, content));

				break;
			}
		}
		
	}

	/**
	 * Grid adapter for one post's pictures; cells are square, a third of the outer adapter's
	 * gridWidth, and images load through the universal image loader.
	 */
	public class PicGridAdapter extends BaseAdapter {

		List<PicEntity> pics;
		private ImageView photo;
		
		public PicGridAdapter(List<PicEntity> pics,int gridWidth) {
			super();
			this.pics = pics;
			
		}

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Object getItem(int position) {
			return getPic(position);
		}

		public PicEntity getPic(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_postlistitem_griditem, null);
			}

			photo = ViewUtil.findViewCached(convertView, R.id.imgPhoto);
			// Uses the outer gridWidth, so 960 gives 320-by-320 cells.
			photo.setLayoutParams(new AbsListView.LayoutParams(gridWidth / 3,
					gridWidth / 3));
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String imgUrldetail = "";
			// 加载图片，设置封面
			if (StringUtils.isEmpty(pics.get(position).getFileName())||pics.get(position)
					.getFileName().equals("null")) {
				imgUrldetail = "drawable://" + R.drawable.default_pic;
			} else {
				imgUrldetail = "http://203.0.113.10/home_app/"
						+ pics.get(position).getFileName();
			}
			ImageLoader.getInstance().displayImage(imgUrldetail, photo, new PicImageLoadingListener(this));
			return convertView;
		}

	}
}
