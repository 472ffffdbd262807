/*
 * Shows the user's collected posts in a paged pull-to-refresh list and lets them enter an edit
 * mode, tick posts and remove them from the collection in one request. Both the refresh and
 * load-more actions store the page in mPage and ask MineCollectAppointer for mPageSize items.
 * respListData then replaces or appends the adapter data and keeps checkBoxSelectList one flag per
 * row. The other resp methods redraw or remove a single row. Header views wired in initData switch
 * edit mode, and the delete button joins the ticked postIds into one comma-separated string.
 */
package com.telvivo.back.yard.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivo.back.yard.AppPageDispatch;
import com.telvivo.back.yard.R;
import com.telvivo.back.yard.dialog.SendFlowerAlertDialog;
import com.telvivo.back.yard.dialog.ShareDialog;
import com.telvivo.back.yard.fragment.appointer.MineCollectAppointer;
import com.telvivo.back.yard.model.PostVO;
import com.telvivo.back.yard.model.ShareInfoBean;
import com.telvivo.back.yard.utils.AccountUtil;
import com.telvivo.back.yard.utils.EmojiUtil;
import com.telvivo.back.yard.utils.ImageDisplayUtil;
import com.telvivo.back.yard.widget.ExpandableTextView;
import com.telvivo.base.lib.base.BaseAdapter;
import com.telvivo.base.lib.base.BaseDialog;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.base.BaseViewHolder;
import com.telvivo.base.lib.utils.DateUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.base.lib.widget.GridSpacingItemDecoration;
import com.telvivo.base.lib.widget.RefreshRecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MineCollectFragment extends BaseFragment {

	/**
	 * Issues the list, like, flower and collection requests for this screen; it is given this
	 * fragment when the fragment is constructed.
	 */
	private MineCollectAppointer appointer = new MineCollectAppointer(this);

	private RefreshRecyclerView mRefreshRecyclerView;
	private RecyclerView mRecyclerView;
	private BaseAdapter mBaseAdapter;
	/**
	 * Page of the latest request. respListData reads it to choose between replacing and appending,
	 * so each action sets it before it calls the appointer.
	 */
	private int mPage;
	/**
	 * Also marks the last page: a response whose size differs from this value shows the no-more
	 * footer.
	 */
	private int mPageSize = 10; // 每页数据个数
	private TextView mine_collect_txt_edit;
	private LinearLayout mine_collect_layout_edit;

	public static MineCollectFragment newInstance() {
		MineCollectFragment fragment = new MineCollectFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mine_collect, container, false);
		return super.onCreateView(inflater, rootView, savedInstanceState);
	}

	@Override
	protected void initView(View root) {
		mRefreshRecyclerView = (RefreshRecyclerView) root.findViewById(R.id.rrv_refresh_recycleview);
		mRecyclerView = mRefreshRecyclerView.getRecyclerView();
		// Child views of the rows cannot take focus, so views such as the expandable text do not
		// pull focus into the list.
		mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mRecyclerView.setClipToPadding(false);

		// The refresh and load-more actions do the same work; only the page number chosen by
		// RefreshRecyclerView differs, and page 1 makes respListData replace the list.
		mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
			@Override
			public void onAction(int page) {
				mPage = page;
				appointer.getMyCollectionList(mPage, mPageSize);
			}
		});
		mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
			@Override
			public void onAction(int page) {
				mPage = page;
				appointer.getMyCollectionList(mPage, mPageSize);
			}
		});
		// The adapter must exist before setAdapter and getItemDecoration are called on it.
		initAdapter();
		mRecyclerView.setAdapter(mBaseAdapter);
		mRecyclerView.addItemDecoration(mBaseAdapter.getItemDecoration());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		initData(root);
	}

	// 开启编辑状态时的CheckBox，默认不显示
	private boolean isCheckBoxShow = false;
	/**
	 * One flag per adapter row, indexed by adapter position. bind and the delete button read it
	 * with get, so it must hold at least as many entries as the adapter data.
	 */
	private List<Boolean> checkBoxSelectList = new ArrayList<>();

	public void initAdapter() {
		mBaseAdapter = new BaseAdapter<Object>(getActivity()) {
			@Override
			public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
				BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_mine_collect, parent, false), new BaseViewHolder.Callbacks2() {
					@Override
					public void bind(BaseViewHolder holder, Object object) {
						// Items that are not PostVO leave the inflated row untouched.
						if (!(object instanceof PostVO)) {
							return;
						}
						final PostVO bean = (PostVO) object;

						// In edit mode the box is set from the stored flag on every bind, so it
						// shows the list's state and not whatever the reused view last showed.
						if (isCheckBoxShow) {
							CheckBox checkBox = (CheckBox) holder.getView(R.id.mine_collect_check_box);
							checkBox.setVisibility(View.VISIBLE);

							if (checkBoxSelectList.get(holder.getAdapterPosition())) {
								checkBox.setChecked(true);
							} else {
								checkBox.setChecked(false);
							}
						} else {
							holder.getView(R.id.mine_collect_check_box).setVisibility(View.GONE);
						}
						ImageDisplayUtil.displayAvatarFormUrl(bean.avatar, (ImageView) holder.getView(R.id.img_icon));
						holder.setText(R.id.tv_nickname, bean.nickName);
						// The optional badges and tags are hidden first and shown again only when
						// this post needs them, so a rebound view keeps none of another post's
						// badges.
						holder.getView(R.id.tv_man).setVisibility(View.GONE);
						holder.getView(R.id.tv_woman).setVisibility(View.GONE);
						holder.getView(R.id.tv_tag_one).setVisibility(View.GONE);
						holder.getView(R.id.tv_tag_two).setVisibility(View.GONE);
						holder.getView(R.id.tv_collect).setVisibility(View.GONE);

						// isTop of 1 shows the pinned marker; INVISIBLE hides it but keeps its
						// space in the layout.
						if (bean.isTop == 1) {
							holder.getView(R.id.txt_top_post).setVisibility(View.VISIBLE);
						} else {
							holder.getView(R.id.txt_top_post).setVisibility(View.INVISIBLE);
						}

						// The gender string is turned into an int by DateUtil.isInteger. Only a
						// result of 1 uses the tv_man badge; any other result puts the age on
						// tv_woman.
						if (1 == DateUtil.isInteger(bean.gender)) {
							holder.getView(R.id.tv_man).setVisibility(View.VISIBLE);
							holder.setText(R.id.tv_man, "" + bean.age);
						} else {
							holder.getView(R.id.tv_woman).setVisibility(View.VISIBLE);
							holder.setText(R.id.tv_woman, "" + bean.age);
						}

						// Only the first two comma-separated tags are shown. For example, "a,b,c"
						// fills tag one with a and tag two with b, and c is not displayed.
						if (!TextUtils.isEmpty(bean.userTags)) {
							String[] splits = bean.userTags.split(",");
							for (int i = 0; i < splits.length; i++) {
								if (i == 0) {
									holder.getView(R.id.tv_tag_one).setVisibility(View.VISIBLE);
									holder.setText(R.id.tv_tag_one, splits[i]);
								} else if (i == 1) {
									holder.getView(R.id.tv_tag_two).setVisibility(View.VISIBLE);
									holder.setText(R.id.tv_tag_two, splits[i]);
								}
							}
						}
						// Builds "province-city  time": createTime is parsed by StrToDate2 and
						// then formatted by getReleaseTime.
						holder.setText(R.id.tv_province_time, bean.provinceName + "-" + bean.cityName + "  " + DateUtil.getReleaseTime(DateUtil.StrToDate2(bean.createTime)));
						ExpandableTextView expandableTv = (ExpandableTextView) holder.getView(R.id.etv);
						// If emojiRecovery throws, the stack trace is printed and setText is
						// skipped for this bind.
						try {
							expandableTv.setText(EmojiUtil.emojiRecovery(bean.content));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.fixview_recyclerview);

						// loadPostPicView returns at once for an empty pic string; the next line
						// hides the grid in that case.
						loadPostPicView(recyclerView, bean.pic);

						recyclerView.setVisibility(!TextUtils.isEmpty(bean.pic) ? View.VISIBLE : View.GONE);

						final FrameLayout cardview_two = (FrameLayout) holder.getView(R.id.cardview_two);

						// Lifting a finger on the picture grid also clicks cardview_two, so the
						// card reacts as if it were tapped. Returning false lets the grid go on
						// handling the touch itself.
						recyclerView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View view, MotionEvent motionEvent) {
								if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
									cardview_two.performClick();
									return false;
								}
								return false;
							}
						});

						// tv_user_tags is set to circleName only when circleName is non-empty;
						// otherwise it is not touched during this bind.
						if (!TextUtils.isEmpty(bean.circleName)) {
							String[] splits = TextUtils.isEmpty(bean.userTags) ? new String[0] : bean.userTags.split(",");
							String tempTags = "";
							for (String tag : splits) {
								tempTags += tag + " ";
							}
							holder.setText(R.id.tv_user_tags, bean.circleName);
						}

						holder.setText(R.id.tv_see, "" + bean.clickNum);
						holder.setText(R.id.tv_reply, "" + bean.replyNum);
						holder.setText(R.id.tv_like, "" + bean.likeNum);
						holder.getView(R.id.tv_like).setSelected(bean.currentUserLike);
						holder.setText(R.id.tv_heat, "" + bean.heat);
					}

					@Override
					public void onItemClick(BaseViewHolder holder, View view, int position) {
						// Sends each click to one branch by the id of the clicked view.
						PostVO bean = (PostVO) getData(position);
						if (view.getId() == R.id.tv_like) {
							if (!AccountUtil.getInstance().hasLogin()) {
								showLoginPage();
							} else {
								// A post already liked only shows a toast. Otherwise the like
								// request is sent with the row position and the PostVO.
								if (bean.currentUserLike) {
									showToast("已点赞");
								} else {
									appointer.like(bean.postId, position, bean);
								}
							}
						} else if (view.getId() == R.id.tv_collect) {
							// 收藏按钮在此列表中不做处理
						} else if (view.getId() == R.id.mine_collect_check_box) {
							// Copies the box's current checked state into the flag at this
							// position; the delete button reads these flags later.
							if (((CheckBox) holder.getView(R.id.mine_collect_check_box)).isChecked()) {// 选中时，选中状态数据设置为true
								checkBoxSelectList.set(position, true);
							} else {
								checkBoxSelectList.set(position, false);
							}
						} else {
							// Any other clicked view opens the post's detail screen.
							AppPageDispatch.beginPostDetailActivity(getContext(), bean.postId);
						}
					}
				});
				// Sets up click handling for these three child views, which onItemClick tells
				// apart by view id.
				viewHolder.setItemChildViewClickListener(R.id.tv_like, R.id.tv_collect, R.id.mine_collect_check_box);
				return viewHolder;
			}

			@Override
			protected void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// The negative bottom offset of 10dp pulls each following row up, so neighbouring
				// rows overlap by that amount.
				outRect.set(0, 0, 0, -getResources().getDimensionPixelSize(R.dimen.height_10dp));
			}

			@Override
			public int getItemViewType(int position) {
				// Each position has its own view type, so RecyclerView reuses a holder only for
				// the same position.
				return position;
			}
		};
	}

	@Override
	public void loadData() {
		// Shows the refresh indicator of the list.
		mRefreshRecyclerView.showSwipeRefresh();
	}

	/**
	 * Rebinds the row so it shows the current state of its PostVO.
	 */
	public void respLike(int position) {
		mBaseAdapter.notifyItemChanged(position);
	}

	public void respNotLike(int position) {
		mBaseAdapter.notifyItemChanged(position);
	}

	public void respSendFlowers(int position) {
		mBaseAdapter.notifyItemChanged(position);
	}

	public void showShareInfo(ShareInfoBean bean) {
		ShareDialog shareDialog = new ShareDialog();
		shareDialog.show(getChildFragmentManager(), "mine");
		shareDialog.setOnClickListener(new BaseDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View view, int which) {
				switch (view.getId()) {
					default:
						break;
				}
			}
		});
	}

	/**
	 * Adds to the typed flower amount with quick buttons and sends it. The views inside the dialog
	 * are looked up in onShow, after the dialog's view exists.
	 */
	private void showSendFlowerAlertDialog(final int position, final PostVO bean) {
		SendFlowerAlertDialog dialog = new SendFlowerAlertDialog();
		dialog.show(getChildFragmentManager(), null);
		dialog.setOnShowListener(new BaseDialog.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Dialog finddialog = (Dialog) dialog;
				LinearLayout ll_fl_20 = (LinearLayout) Views.find(finddialog, R.id.ll_fl_20);
				LinearLayout ll_fl_50 = (LinearLayout) Views.find(finddialog, R.id.ll_fl_50);
				LinearLayout ll_fl_100 = (LinearLayout) Views.find(finddialog, R.id.ll_fl_100);
				final EditText et_idnum = Views.find(finddialog, R.id.et_idnum);

				ll_fl_20.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The field text is parsed as an int and 20 is added. For example, 30
						// becomes 50.
						int num = DateUtil.isInteger(et_idnum.getText().toString());
						num = num + 20;
						et_idnum.setText(num + "");

					}
				});
				ll_fl_50.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int num = DateUtil.isInteger(et_idnum.getText().toString());
						num = num + 50;
						et_idnum.setText(num + "");
					}
				});
				ll_fl_100.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int num = DateUtil.isInteger(et_idnum.getText().toString());
						num = num + 100;
						et_idnum.setText(num + "");

					}
				});

			}
		});
		dialog.setOnClickListener(new BaseDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View view, int which) {
				switch (view.getId()) {
					case R.id.btn_charge: // 充值
						AppPageDispatch.beginMineFlowerActivity(getContext());
						break;

					case R.id.btn_send: // 赠送
						EditText et_idnum = Views.find((Dialog) dialog, R.id.et_idnum);
						int num = DateUtil.isInteger(et_idnum.getText().toString());
						// An amount of 0 is rejected with a toast and nothing is sent. Otherwise
						// the position, amount and post go to sendFlowers.
						if (num == 0) {
							showToast("送花不能为空");
							return;
						}
						appointer.sendFlowers(position, num, bean);
						break;

					default:
						break;
				}
			}
		});
		dialog.setOnDismissListener(new BaseDialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The keyboard is hidden 300 ms after the dialog closes, through a runnable posted
				// on the list view.
				mRecyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						hideSoftKeyboard();
					}
				}, 300);
			}
		});
	}

	public void respAddMyCollection(int position) {
		showToast("收藏成功");
		mBaseAdapter.notifyItemChanged(position);
	}

	public void respDeleteMyCollection(int position) {
		showToast("取消收藏成功");
		// Removes the row from the adapter instead of reloading the list.
		mBaseAdapter.removeData(position);
	}

	public void respListData(List<PostVO> data) {
		mRefreshRecyclerView.endPage();
		// A null result is treated as an empty page.
		if (data == null) {
			data = new ArrayList<>();
		}

		// 加载更多时保留已有的选中状态，与列表数据一一对应
		if (mPage == 1) {
			// On page 1 the flags are cleared before new ones are added. After two full pages of
			// 10 items each, the list holds 20 false entries.
			checkBoxSelectList.clear();
		}
		for (int i = 0; i < data.size(); i++) {
			checkBoxSelectList.add(false);
		}

		if (mPage == 1) {
			mBaseAdapter.setData(data);
		} else {
			mBaseAdapter.addItems(data);
		}

		// A page of 7 items shows no-more. A page of exactly 10 lets the list ask for the page
		// after mPage.
		if (data.size() != mPageSize) {
			mRefreshRecyclerView.showNoMore();
		} else {
			mRefreshRecyclerView.showNextMore(mPage);
		}
	}

	/**
	 * Leaves edit mode, restores the edit text view and shows the refresh indicator.
	 */
	public void respDeletePost() {
		mine_collect_txt_edit.setVisibility(View.VISIBLE);
		mine_collect_layout_edit.setVisibility(View.GONE);
		isCheckBoxShow = false;
		mRefreshRecyclerView.showSwipeRefresh();
	}

	/*
	 * 加载帖子图片
	 */
	public void loadPostPicView(RecyclerView recyclerView, String pics) {
		// The post has no pictures, so the grid is left as it is; the caller hides it.
		if (TextUtils.isEmpty(pics))
			return;
		final ArrayList<String> imageres = new ArrayList<>();
		String[] pic = pics.split(",");
		for (String piture : pic) {
			imageres.add(piture);
		}

		// A new adapter is built on every call, so each bind replaces the grid's contents.
		final BaseAdapter baseAdapter = new BaseAdapter<Object>(getContext()) {

			@Override
			public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
				BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_post_photo, parent, false), new BaseViewHolder.Callbacks2() {
					@Override
					public void bind(BaseViewHolder holder, Object object) {
						holder.setNetImage(R.id.img_icon, object.toString());
					}

					@Override
					public void onItemClick(BaseViewHolder holder, View view, int position) {
						// Opens the photo viewer at the tapped index with the full list of image
						// URLs.
						AppPageDispatch.beginPhotoViewActivity(getContext(), position, imageres);
					}
				});
				viewHolder.setItemChildViewClickListener(R.id.tv_title);
				return viewHolder;
			}
		};

		recyclerView.setAdapter(baseAdapter);
		try {
			// The first time through, the grid gets its 3-column spacing decoration and layout
			// manager. The catch below does the same setup if this lookup throws because no
			// decoration is present yet.
			if (recyclerView.getItemDecorationAt(0) == null) {
				int spanCount = 3;
				recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
				recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
				recyclerView.setHasFixedSize(true);
			} else {
				GridLayoutManager mGridLayoutManage = (GridLayoutManager) recyclerView.getLayoutManager();
				// A reused grid keeps its decoration when it already has 3 spans. Otherwise the
				// old decoration is swapped out and the span is reset, so decorations do not pile
				// up as rows are rebound.
				if (mGridLayoutManage.getSpanCount() != 3) {
					int spanCount = 3;
					recyclerView.removeItemDecorationAt(0);
					recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
					mGridLayoutManage.setSpanCount(spanCount);
				}
			}
		} catch (Exception e) {
			recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.view_margin_10dp), false));
			recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
			recyclerView.setHasFixedSize(true);
		}
		// The data is set last, after the layout manager and decoration are in place.
		baseAdapter.setData(imageres);
	}

	private void initData(View root) {
		mine_collect_txt_edit = (TextView) root.findViewById(R.id.mine_collect_txt_edit);
		mine_collect_layout_edit = (LinearLayout) root.findViewById(R.id.mine_collect_layout_edit);
		//返回
		Views.find(root, R.id.mine_collect_txt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the whole host activity.
				getActivity().finish();
			}
		});
		//编辑
		Views.find(root, R.id.mine_collect_txt_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mine_collect_txt_edit.setVisibility(View.GONE);
				mine_collect_layout_edit.setVisibility(View.VISIBLE);
				isCheckBoxShow = true;
				// Entering edit mode resets the flags to one false per row currently loaded, then
				// redraws every row to show the boxes.
				checkBoxSelectList.clear();
				for (int i = 0; i < mBaseAdapter.getData().size(); i++) {
					checkBoxSelectList.add(false);
				}
				mBaseAdapter.notifyDataSetChanged();
			}
		});
		//取消
		Views.find(root, R.id.mine_collect_edit_txt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mine_collect_txt_edit.setVisibility(View.VISIBLE);
				mine_collect_layout_edit.setVisibility(View.GONE);
				// The flags are left as they are; the next edit click clears them.
				isCheckBoxShow = false;
				mBaseAdapter.notifyDataSetChanged();
			}
		});
		//确定
		Views.find(root, R.id.mine_collect_edit_txt_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<PostVO> data = mBaseAdapter.getData();
				StringBuffer postId = new StringBuffer();
				// Joins the postIds of every ticked row. Ticked rows with postIds 5 and 9 give
				// "5,9,", and the trailing comma is removed below to leave "5,9".
				for (int i = 0; i < data.size(); i++) {// 不管有多少选中的，都获得postId
					if (checkBoxSelectList.get(i)) {
						postId.append(data.get(i).postId);
						postId.append(",");
					}
				}
				// Nothing is sent unless at least one row is ticked.
				if (postId.length() > 0) {// 当有一条数据选中时，才能取消收藏
					postId.deleteCharAt(postId.length() - 1);
					appointer.deleteMyCollection(postId.toString());
				} else {
					showToast("请选择需要取消收藏的帖子！");
				}
			}
		});
	}
}
