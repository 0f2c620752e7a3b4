/*
 * Inflates an article screen, wires a pull-to-refresh wrapper and its list, then fills the list
 * with twenty entries built from the same hard-coded text. Pulling at either end posts a task
 * that, one second later, only tells the wrapper its refresh has finished; no data is reloaded.
 * bindViews must run before loadArticles, because loadArticles sets the adapter and the click
 * listener on the list that bindViews finds.
 */
package com.lantetro.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.wight.PullToRefreshView;
import com.lantetro.main.R;
import com.lantetro.model.ArticleEntity;

import java.util.ArrayList;
import java.util.List;

public class ArticleListFragment extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	PullToRefreshView pullRefresh;
	private ListView articleList;
	private com.android.ui.adapter.ArticleAdapter adapter;
	private List<ArticleEntity> articles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fr_articles, null);
		bindViews(view);
		// Relies on articleList, which bindViews has just set.
		loadArticles();
		return view;
	}

	private void loadArticles() {
		// An existing list is kept, so if the view is created again on the same fragment instance,
		// twenty more entries are appended to the old ones.
		if (articles == null)
			articles = new ArrayList<ArticleEntity>();
		for (int i = 0; i < 20; i++) {
			ArticleEntity article = new ArticleEntity();
			article.setTitle("浴室岂能乱搞");
			article.setContent("浴室可是洗清一切疲惫的地方，壮戏岂能乱搞。但是呢，在卫生间浴室装修选材的时候，我们往往只会注意。");
			article.setAuthor("爱在家居");
			article.setPublishDate("1小时前");
			articles.add(article);
		}
		// A new adapter is made on each call, wrapping the same shared list.
		adapter = new com.android.ui.adapter.ArticleAdapter(articles,
				getActivity());
		articleList.setAdapter(adapter);

		articleList.setOnItemClickListener(new ArticleItemClickListener(this));

	}

	private void bindViews(View view) {
		pullRefresh = (PullToRefreshView) view
				.findViewById(R.id.mArticlePullRefresh);

		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);

		articleList = (ListView) view.findViewById(R.id.listArticle);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The task reads pullRefresh only when it runs, so the footer indicator stops after 1000
		// ms.
		pullRefresh.postDelayed(new FooterRefreshTask(this), 1000);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullRefresh.postDelayed(new HeaderRefreshTask(this), 1000);
	}

}
