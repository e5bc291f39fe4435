/*
 * Fetches news articles, blogs, categories, comments and galleries over HTTP and sends new
 * comments, each through a Volley request whose URL is formatted from a string resource. Each
 * method posts a start event on SenewebApplication.bus, queues the request, and then, from the
 * Volley callbacks, stores the parsed items in the shared DataManager, pushes them to the adapter
 * or fragment it was given, and posts a success or failure event. Events come in two shapes: bare
 * SyncState or CommentState values, or SyncInfo objects that also carry a request id or a URL
 * template. Most list requests go through ListRequest, which rejects unusable bodies before any
 * response listener runs.
 */
package com.norlelin.paladin.seneweb.rest;

import static com.norlelin.paladin.seneweb.utils.LogUtils.LOGD;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.SenewebApplication;
import com.norlelin.paladin.seneweb.provider.DataManager;
import com.norlelin.paladin.seneweb.rest.resource.Article;
import com.norlelin.paladin.seneweb.rest.resource.Blog;
import com.norlelin.paladin.seneweb.rest.resource.Category;
import com.norlelin.paladin.seneweb.rest.resource.Comment;
import com.norlelin.paladin.seneweb.rest.resource.Gallery;
import com.norlelin.paladin.seneweb.ui.ArticleDetailsActivity;
import com.norlelin.paladin.seneweb.ui.ArticleDetailsFragment;
import com.norlelin.paladin.seneweb.ui.ArticleListAdapter;
import com.norlelin.paladin.seneweb.ui.BlogListAdapter;
import com.norlelin.paladin.seneweb.ui.CommentListActivity;
import com.norlelin.paladin.seneweb.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RestClientHelper {

    private final static String TAG = LogUtils.makeLogTag(RestClientHelper.class);
    
    /**
     * Used to resolve every URL template and the matcher keys, so it must be set before
     * initializeUriMatcher runs.
     */
    private Context mContext;    
    /**
     * Singleton store that every success path writes into before it updates the UI.
     */
    public  DataManager  iDataManager;
    /**
     * Static, so it is shared by all helper instances and filled only once. Keys are the
     * unformatted URL templates, the same strings some methods put in SyncInfo.mUrl.
     */
    public  static HashMap<String, Integer> sUriMatcher;
    
    /**
     * Posted bare on the bus, wrapped in SyncInfo, or passed to adapters' setLoadingState,
     * depending on the method.
     */
    public enum SyncState{
    	SYNC_START,
    	SYNC_SUCCEED,
    	SYNC_FAILED
    }
    
    /**
     * Posted bare on the bus by the two comment-posting methods only.
     */
    public enum CommentState{
      	COMMENT_SENDING_START,
      	COMMENT_SENDING_SUCCEED,
      	COMMENT_SENDING_FAILED
    }
    
    /**
     * Inner (non-static) class, so each instance holds a reference to the helper that made it.
     * Each constructor sets just one of mUrl or mRequestId, so the other keeps its default of null
     * or 0.
     */
    public class SyncInfo{     
    	public SyncState mState;
    	public String    mUrl;
    	public int       mRequestId;

    	public SyncInfo(SyncState ste, int reqId){
    		this.mState     = ste;
    		this.mRequestId = reqId;
    	}
    	
    	/**
    	 * The url passed in is always the raw template from getString without arguments, not the
    	 * formatted request URL, so subscribers can match by kind of request rather than by id.
    	 */
    	public SyncInfo(SyncState ste, String url){
    		this.mState = ste;
    		this.mUrl   = url;
    	}
    }   
    
    /**
     * A GET whose answer must be a JSON list of the given type. An empty or malformed body goes to
     * the error listener, as a failed load, and never reaches the response listener.
     */
    private static class ListRequest extends StringRequest {
    	private final Class<?> mType;

    	public ListRequest(String url, Class<?> type, Listener<String> listener, ErrorListener errorListener) {
    		super(Method.GET, url, listener, errorListener);
    		mType = type;
    	}

    	/**
    	 * Runs on Volley's worker thread, before any listener. Worked cases: body "[]" gives a
    	 * non-null empty array and passes; an empty body makes Gson return null and becomes
    	 * ParseError(response); a body Gson rejects throws JsonParseException and becomes
    	 * ParseError(e).
    	 */
    	@Override
    	protected Response<String> parseNetworkResponse(NetworkResponse response) {
    		// StringRequest decodes the raw bytes to a String, using the charset from the response
    		// headers.
    		Response<String> parsed = super.parseNetworkResponse(response);
    		try {
    			if (new Gson().fromJson(parsed.result, mType) != null) {
    				return parsed;
    			}
    		} catch (JsonParseException e) {
    			return Response.error(new ParseError(e));
    		}
    		return Response.error(new ParseError(response));
    	}
    }

    /**
     * The null check means only the first constructed helper fills the map; later instances reuse
     * it, along with the Context strings the first one resolved.
     */
    private void initializeUriMatcher(){
 	   if(sUriMatcher == null){
 		   	  sUriMatcher = new HashMap<String, Integer>();
 		   	  sUriMatcher.put(mContext.getString(R.string.article_request), 100);
 		   	  sUriMatcher.put(mContext.getString(R.string.article_request_generic), 101);
 		   	  sUriMatcher.put(mContext.getString(R.string.article_request_actu), 102);
 		   	  sUriMatcher.put(mContext.getString(R.string.blog_request), 103);
 		   	  sUriMatcher.put(mContext.getString(R.string.article_related_request), 104);
 		   	  sUriMatcher.put(mContext.getString(R.string.article_comment_last_request), 105);
 		   	  sUriMatcher.put(mContext.getString(R.string.comment_request), 107);
 		   	  sUriMatcher.put(mContext.getString(R.string.category_request), 106);
 		   	  sUriMatcher.put(mContext.getString(R.string.comment_response_request), 109);
 		   	  sUriMatcher.put(mContext.getString(R.string.blog_comment_request), 108);
 	   }    	   
    }

    /**
     * The Context is stored before initializeUriMatcher because that method reads its strings
     * through mContext.
     */
    public RestClientHelper(Context ctx){
        this.mContext = ctx;
        iDataManager  = DataManager.getInstance();
        initializeUriMatcher();
    }
    
    /**
     * Request Actu article by id
     * @param articleId
     */
    public void getArticleAsync(String articleId) {
    	 
    	 // Only the event below carries the unformatted template; the id goes only into the URL
    	 // that is actually requested.
    	 String url = mContext.getString(R.string.article_request, articleId);
    	 LOGD(TAG, "Request url = "+ url);
    	 SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_START, mContext.getString(R.string.article_request)));
         StringRequest articleRequest = new ListRequest(url, Article[].class, new Listener<String>() {
 		 @Override
         public void onResponse(String jsonResponse) {
             // parse response
           final Article[] articles = new Gson().fromJson(jsonResponse, Article[].class);
           // An empty array counts as failure, as an empty or malformed body does through the
           // error listener. SYNC_SUCCEED is posted only when at least one article was stored.
           if(articles != null && articles.length > 0){
        	    // Each article is stored one at a time in the news store, with no merging with
        	    // earlier results.
        	    for (final Article article : articles) {
        	    	iDataManager.addActuArticle(article);
        	    }
        	    SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_SUCCEED, mContext.getString(R.string.article_request)));
           }else{
        	   SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_FAILED, mContext.getString(R.string.article_request)));
           }
          } 
         }, new ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                         LOGD(TAG, "getArticle request failed");
                         SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_FAILED, mContext.getString(R.string.article_request)));
             }
          });
         // Timeout starts at 30000 ms with up to 3 retries; with a backoff multiplier of 1.0
         // Volley doubles the timeout on each retry, so the attempts wait 30, 60, 120 and 240
         // seconds.
         articleRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0F));
         SenewebApplication.addToRequestQueue(articleRequest);
     }
    
     /**
     * Request the articles of a category depending on the offset
     * @param adapter
     * @param cat
     * @param offset
     * @param requestId
     */
    public void getArticleDataAsync(final ArticleListAdapter adapter, final Category cat, final int offset, final int requestId){
	
		// offset serves only as a flag: 0 reloads from the start, and any other value appends
		// using the adapter's current item count. For example, offset 1 with 20 items shown
		// requests from 20.
		int mOffset = 0;
		if(offset != 0){
		   mOffset = adapter.getItems().size(); 
		}
		final String url = mContext.getString(R.string.article_request_generic, mOffset, cat.id);
		// Holds the item count used as the offset, not a page index, and is captured now because
		// the adapter may change before the response arrives.
		final int page = mOffset;
		LOGD(TAG, "Request url = "+ url);
		// Tagged with the caller's requestId so subscribers can tell concurrent category loads
		// apart.
		SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_START, requestId));
		adapter.setLoadingState(SyncState.SYNC_START);
	    StringRequest articleListRequest = new ListRequest(url, Article[].class, new Listener<String>() {
		@Override
		public void onResponse(String jsonResponse) {
		   // parse response
		   final Article[] articles = new Gson().fromJson(jsonResponse, Article[].class);

		   ArrayList<Article> mCurrentArticles = new ArrayList<Article>();
		   // When appending, the items the adapter holds at response time are copied first; when
		   // offset is 0 the old items are dropped and the new batch replaces them.
		   if (!adapter.isEmpty() && offset != 0){
			   LOGD(TAG, "Article current list size = "+ adapter.getItems().size());
			   for (int j = 0; j < adapter.getItems().size(); j++) {
					mCurrentArticles.add(adapter.getItems().get(j)); 
		       }
		   }
		   
		   // Each fetched article is stamped with cat.id, so stored items carry the category they
		   // were requested under, whatever the server sent.
		   for(int i=0; i<articles.length; i++){
			   articles[i].category = cat.id;
			   mCurrentArticles.add(articles[i]);
		   }	                      
		   LOGD(TAG, cat.category + " list size = "+ mCurrentArticles.size());
		   
		   // The whole merged list is stored, not just the new batch. An empty batch still
		   // succeeds and leaves an appended list unchanged.
		   iDataManager.addArticles(cat.id, mCurrentArticles);
		   adapter.setLastLoadedPage(page);
		   adapter.setLoadingState(SyncState.SYNC_SUCCEED);
		   adapter.updateItems(mCurrentArticles);
		   SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_SUCCEED, requestId));
		  } 
		}, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                        LOGD(TAG, "Error fetching articles " + error.getMessage());
                        adapter.setLoadingState(SyncState.SYNC_FAILED);
                        SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_FAILED, requestId));
            }
         });
        articleListRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0F));
        SenewebApplication.addToRequestQueue(articleListRequest);

    }
    
    /**
     * Request all Actu article depending on the offset
     * @param adapter
     * @param offset
     */
    public void getActuArticleDataAsync(final ArticleListAdapter adapter, final int offset){
		
		// Same offset rule as getArticleDataAsync: nonzero offset means append from the adapter's
		// current size.
		int mOffset = 0;
		if(offset != 0){
		   mOffset = adapter.getItems().size(); 
		}
		final String url = mContext.getString(R.string.article_request_actu, mOffset);
		LOGD(TAG, "Request url = "+ url);
		// Bare SyncState with no request id, unlike the category loader, so subscribers cannot
		// tell which list this event belongs to.
		SenewebApplication.bus.post(SyncState.SYNC_START);
		adapter.setLoadingState(SyncState.SYNC_START);
	    StringRequest articleListRequest = new ListRequest(url, Article[].class, new Listener<String>() {
		 @Override
		 public void onResponse(String jsonResponse) {
		  // parse response
		  final Article[] articles = new Gson().fromJson(jsonResponse, Article[].class);

		  ArrayList<Article> mCurrentArticles = new ArrayList<Article>();
		  // Existing items are kept only when appending, as in the category loader, but no
		  // category is stamped and no page is recorded.
		  if (!adapter.isEmpty() && offset != 0){
			  LOGD(TAG, "Article current list size = "+ adapter.getItems().size());
			  for (int j = 0; j < adapter.getItems().size(); j++) {
					mCurrentArticles.add(adapter.getItems().get(j)); 
		      }
		  }	                      
		  for(int i=0; i<articles.length; i++){
			  mCurrentArticles.add(articles[i]);
		  }	                      
		  // The merged list is stored, and updateItems runs here before the success state is set,
		  // the reverse of the category and blog loaders.
		  iDataManager.addActuArticles(mCurrentArticles);
		  adapter.updateItems(mCurrentArticles);
		  adapter.setLoadingState(SyncState.SYNC_SUCCEED);
		  SenewebApplication.bus.post(SyncState.SYNC_SUCCEED);
		 } 
		}, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                        LOGD(TAG, "Error fetching articles " + error.getMessage());
                        adapter.setLoadingState(SyncState.SYNC_FAILED);
                        SenewebApplication.bus.post(SyncState.SYNC_FAILED);
            }
         });
        articleListRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0F));
        SenewebApplication.addToRequestQueue(articleListRequest);
    }
    
    
    /**
     * Request for all blog depending on the offset
     * @param mAdapter
     * @param offset
     */
    public void getBlogDataAsync(final BlogListAdapter mAdapter, final int offset){
    	
		// Same offset rule as the article loaders, applied to the blog adapter's current item
		// count.
		int mOffset = 0;
		if(offset != 0){
			mOffset = mAdapter.getItems().size(); 
		}
		final String url = mContext.getString(R.string.blog_request, mOffset);
		// Recorded through setLastLoadedPage on success, as an item offset.
		final int page = mOffset;
		LOGD(TAG, "Request url = "+ url);
		SenewebApplication.bus.post(SyncState.SYNC_START);
		mAdapter.setLoadingState(SyncState.SYNC_START);
	    StringRequest articleListRequest = new ListRequest(url, Blog[].class, new Listener<String>() {
		 @Override
		 public void onResponse(String jsonResponse) {
			// parse response
		    final Blog[] blogs = new Gson().fromJson(jsonResponse, Blog[].class);
            ArrayList<Blog> mCurrentBlogs = new ArrayList<Blog>();			   
			// Existing blogs are copied only when appending; a reload with offset 0 replaces the
			// list.
			if (!mAdapter.isEmpty() && offset != 0){
			   for (int j = 0; j < mAdapter.getItems().size(); j++) {
					mCurrentBlogs.add(mAdapter.getItems().get(j)); 
			   }
			}		   
			for(int i=0; i<blogs.length; i++){
				mCurrentBlogs.add(blogs[i]);
			}	                      
			// The full merged list is stored before the adapter is updated.
			iDataManager.addBlogs(mCurrentBlogs);
			mAdapter.setLastLoadedPage(page);
			mAdapter.setLoadingState(SyncState.SYNC_SUCCEED);
			mAdapter.updateItems(mCurrentBlogs);
			SenewebApplication.bus.post(SyncState.SYNC_SUCCEED);
		 } 
		}, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                        LOGD(TAG, "Error fetching articles " + error.getMessage());
                        mAdapter.setLoadingState(SyncState.SYNC_FAILED);
                        SenewebApplication.bus.post(SyncState.SYNC_FAILED);
            }
         });
        articleListRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0F));
        SenewebApplication.addToRequestQueue(articleListRequest);
    }
    
    /**
     * Request for article related item depending on article id
     * @param mArticlePagerAdapter
     * @param articleId
     * @param frag
     */
    public void getRelatedArticleAsync(final ArticleDetailsActivity.ArticlePagerAdapter mArticlePagerAdapter, final String articleId, final ArticleDetailsFragment frag){
    	// The related list is requested by article id, and the start event carries only the raw
    	// template.
    	final String url = mContext.getString(R.string.article_related_request, articleId);
		LOGD(TAG, "Request url = "+ url);
		SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_START, mContext.getString(R.string.article_related_request)));
       StringRequest articleRelatedRequest = new ListRequest(url, Article[].class, new Listener<String>() {
       @Override
       public void onResponse(String jsonResponse) {
            // parse response
          final Article[] articles = new Gson().fromJson(jsonResponse, Article[].class);
          ArrayList<Article> mRelatedArticles = new ArrayList<Article>();
                            
          // Unlike the category loader, each article is stored under the category value it came
          // with from the server.
          for(int i=0; i<articles.length; i++){
        	   mRelatedArticles.add(articles[i]);
        	   iDataManager.addArticle(articles[i].category, articles[i]);
           }
          // The pager is notified after DataManager has the new articles, then the fragment gets
          // the list. An empty array still reaches the fragment and posts success.
          mArticlePagerAdapter.notifyDataSetChanged();
          frag.updateRelatedInventory(mRelatedArticles);
          SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_SUCCEED, mContext.getString(R.string.article_related_request)));
       } 
      }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                        LOGD(TAG, "Error fetching articles " + error.getMessage());
                        SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_FAILED, mContext.getString(R.string.article_related_request)));
            }
        });
       articleRelatedRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0F));
       SenewebApplication.addToRequestQueue(articleRelatedRequest);
    }
    
    /**
     * Request for last comment depending on article id
     * @param articleId
     * @param frag
     */
    public void getLastArticleCommentsAsync(final String articleId, final ArticleDetailsFragment frag){
    	// Fetches the latest comments of one article for the details fragment.
    	final String url = mContext.getString(R.string.article_comment_last_request, articleId);
		LOGD(TAG, "Request url = "+ url);
		SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_START, mContext.getString(R.string.article_comment_last_request)));
       StringRequest lastArticleComment = new ListRequest(url, Comment[].class, new Listener<String>() {
       @Override
       public void onResponse(String jsonResponse) {
                          // parse response
          final Comment[] comments = new Gson().fromJson(jsonResponse, Comment[].class);
          ArrayList<Comment> mLastArticleComments = new ArrayList<Comment>();

           // Kept in the order received, unlike the full comment lists, which are reversed.
           for(int i=0; i<comments.length; i++){
        	   mLastArticleComments.add(comments[i]);
           }
           // Stored under articleId before the fragment is updated.
           iDataManager.addArticleLastComments(articleId, mLastArticleComments);
           frag.updateCommentsInventory(mLastArticleComments);
           SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_SUCCEED, mContext.getString(R.string.article_comment_last_request)));
       } 
      }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                        LOGD(TAG, "Error fetching comments " + error.getMessage());
                        SenewebApplication.bus.post(new SyncInfo(SyncState.SYNC_FAILED, mContext.getString(R.string.article_comment_last_request)));
            }
        });
       lastArticleComment.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0F));
       SenewebApplication.addToRequestQueue(lastArticleComment);

    }
    
    /**
     * onCategoryError receives Volley's error message, or an empty string when parsing the body
     * failed.
     */
    public interface CategoryResponseListener {
        public void onCategoryResponse(ArrayList<Category> items);  
        public void onCategoryError(String error);  
    }
    
    /**
     * Request for list of category
     * @param listener
     */
    public void getCategoryDataAsync(final CategoryResponseListener listener){
          final String url = mContext.getString(R.string.category_request);
          LOGD(TAG, "Request url = "+ url);
          SenewebApplication.bus.post(SyncState.SYNC_START);
           // A plain StringRequest instead of ListRequest, so nothing is checked before the
           // listener. An empty body makes Gson return null, reading categorys.length throws, and
           // the catch reports onCategoryError("") with SYNC_FAILED.
           StringRequest categoryListRequest = new StringRequest(Method.GET, url, new Listener<String>() {
                       @Override
                       public void onResponse(String jsonResponse) {
                           // This request guards its own parsing. Any exception, including malformed
                           // JSON, is reported as an error with an empty message plus SYNC_FAILED.
                           try{
                                // parse response
                           final Category[] categorys = new Gson().fromJson(jsonResponse, Category[].class);
                           ArrayList<Category> mCategory = new ArrayList<Category>();

                           // Each category is stored in DataManager as it is added to the list
                           // given to the listener.
                           for(int i=0; i<categorys.length; i++){
                        	   mCategory.add(categorys[i]);
                        	   iDataManager.addCategory(categorys[i]);
                           }
                           listener.onCategoryResponse(mCategory);
                           SenewebApplication.bus.post(SyncState.SYNC_SUCCEED);
                           }catch (Exception e) {
                        	 listener.onCategoryError("");
                        	 SenewebApplication.bus.post(SyncState.SYNC_FAILED);
                           }
                       }
         }, new ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
            	   listener.onCategoryError(error.getMessage());
            	   SenewebApplication.bus.post(SyncState.SYNC_FAILED);
             }
          });
        categoryListRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0F));
        SenewebApplication.addToRequestQueue(categoryListRequest);

    }
    
    /**
     * Request for all comments depending on its article id
     * @param mAdapter
     * @param extraArticleId
     */
    public void getArticleCommentsAsync(final CommentListActivity.ArticleCommentsAdapter mAdapter, final String extraArticleId){
    	// Loads the full comment list of one article into the comment screen's adapter.
    	final String url = mContext.getString(R.string.comment_request, extraArticleId);
		LOGD(TAG, url);
		SenewebApplication.bus.post(SyncState.SYNC_START);
		mAdapter.setLoadingState(SyncState.SYNC_START);
        StringRequest commentListRequest = new ListRequest(url, Comment[].class, new Listener<String>() {
        @Override
        public void onResponse(String jsonResponse) {
                           // parse response
           final Comment[] comments = new Gson().fromJson(jsonResponse, Comment[].class);
           ArrayList<Comment> mComments = new ArrayList<Comment>();

           for(int i=0; i<comments.length; i++){
        	   mComments.add(comments[i]);
           }
           // Reversed before storing and display, so received [a, b, c] is stored and shown as [c,
           // b, a].
           Collections.reverse(mComments);
           // Replaces the stored comments for this article id; getCommentResponseAsync later
           // merges replies into this same stored list.
           iDataManager.addArticleComments(extraArticleId, mComments);
           mAdapter.setLoadingState(SyncState.SYNC_SUCCEED);
           mAdapter.updateItems(mComments);
           SenewebApplication.bus.post(SyncState.SYNC_SUCCEED);
        } 
       }, new ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                         mAdapter.setLoadingState(SyncState.SYNC_FAILED);
                         SenewebApplication.bus.post(SyncState.SYNC_FAILED);
             }
         });
       commentListRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.0F));
       SenewebApplication.addToRequestQueue(commentListRequest);

    }
    
    /**
     * Request for all comments of a blog post depending on its id
     * @param mAdapter
     * @param extraArticleId
     */
    public void getBlogCommentsAsync(final CommentListActivity.ArticleCommentsAdapter mAdapter, final String extraArticleId){
        // Same flow as getArticleCommentsAsync, but for a blog post. No retry policy is set, so
        // Volley's default applies.
        final String url = mContext.getString(R.string.blog_comment_request, extraArticleId);
 		SenewebApplication.bus.post(SyncState.SYNC_START);
 		mAdapter.setLoadingState(SyncState.SYNC_START);
        StringRequest blogCommentListRequest = new ListRequest(url, Comment[].class, new Listener<String>() {
        @Override
        public void onResponse(String jsonResponse) {
                           // parse response
            final Comment[] comments = new Gson().fromJson(jsonResponse, Comment[].class);
            ArrayList<Comment> mComments = new ArrayList<Comment>();

            for(int i=0; i<comments.length; i++){
        	   mComments.add(comments[i]);
            }
            // Reversed as in the article comment list before it is stored under the blog id.
            Collections.reverse(mComments);
            iDataManager.addBlogComments(extraArticleId, mComments);
            mAdapter.setLoadingState(SyncState.SYNC_SUCCEED);
            mAdapter.updateItems(mComments);
            SenewebApplication.bus.post(SyncState.SYNC_SUCCEED);
        } 
       }, new ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                         mAdapter.setLoadingState(SyncState.SYNC_FAILED);
                         SenewebApplication.bus.post(SyncState.SYNC_FAILED);
             }
         });
       SenewebApplication.addToRequestQueue(blogCommentListRequest);

    }
    
    /**
     * Request for comment's response depending on its article id, comment id, parent comment, and parent author
     * @param mAdapter
     * @param extraArticleId
     * @param extraCommentId
     * @param extraCommentPos
     * @param parentWeight
     * @param extraParentAuthor
     */
    public void getCommentResponseAsync(final CommentListActivity.ArticleCommentsAdapter mAdapter, final String extraArticleId, 
    		final String extraCommentId, final int extraCommentPos, final int parentWeight, final String extraParentAuthor){
    	// Fetches the replies to one comment; both the article id and the comment id go into the
    	// URL.
    	final String url = mContext.getString(R.string.comment_response_request, extraArticleId, extraCommentId);
		LOGD(TAG, url);
		SenewebApplication.bus.post(SyncState.SYNC_START);
        StringRequest commentResponseRequest = new ListRequest(url, Comment[].class, new Listener<String>() {
        @Override
        public void onResponse(String jsonResponse) {
        // parse response
          final Comment[] comments = new Gson().fromJson(jsonResponse, Comment[].class);
          ArrayList<Comment> mComments = new ArrayList<Comment>();

          // Replies are indented one level below their parent, so a parent of weight 0 gives
          // replies of weight 1, and each reply records its parent's author.
          for(int i=0; i<comments.length; i++){
        	  comments[i].weight = parentWeight + 1;
        	  comments[i].parent_author = extraParentAuthor;
        	  mComments.add(comments[i]);
           }
           // Reversed like the full comment list, so replies keep the same ordering rule as
           // top-level comments.
           Collections.reverse(mComments);
           
           // The merge works on the list DataManager holds for this article, not on the adapter,
           // so extraCommentPos must index that stored list.
           ArrayList<Comment> oldComments = iDataManager.getArticleComments(extraArticleId);
           ArrayList<Comment> newComments = new ArrayList<Comment>();
           LOGD(TAG, "Old Comment size = " + oldComments.size());
           for(int j =0; j < oldComments.size(); j++){ 
        	   newComments.add(oldComments.get(j));
        	   // Worked case: stored [A, B, C], extraCommentPos 1, replies [r2, r1] give [A, B,
        	   // r2, r1, C]. If the position is outside the list, no reply is inserted, the list
        	   // is stored unchanged and success is still posted.
        	   if(j == extraCommentPos){
        		  // This changes the parent object that is also in the stored list, setting its
        		  // reply count to "0".
        		  oldComments.get(j).number_response = "0";
        		  // The batch goes right after the parent row, so it lands between the parent and
        		  // its old successor, or at the end when the parent is the last row.
	           	   LOGD(TAG, "Response Comments size = " + mComments.size());
		           for(int k =0; k < mComments.size(); k++){
		        	   newComments.add(mComments.get(k));
		           }
	           }
           }
           LOGD(TAG, "New Comment size = " + newComments.size());
           // Replaces the article's stored comments with the merged list, so a later call indexes
           // positions in the new, longer list.
           iDataManager.addArticleComments(extraArticleId, newComments);
           mAdapter.updateItems(newComments);
           SenewebApplication.bus.post(SyncState.SYNC_SUCCEED);
        } 
       }, new ErrorListener() {
             @Override
             public void onErrorResponse(VolleyError error) {
                        // Only the bus hears about a failure; the adapter's loading state is left
                        // as it was.
                        SenewebApplication.bus.post(SyncState.SYNC_FAILED);
                }
       });
       SenewebApplication.addToRequestQueue(commentResponseRequest);
    }
    
    /**
     * Post comment
     * @param article_id
     * @param comment
     * @param parentId
     * @param parentAuthor
     */
    public void postCommentAsync(String article_id, String comment, String parentId, String parentAuthor){
    	try {
			// Only the comment text is URL-encoded, as ISO-8859-1 bytes: a space becomes "+" and
			// "é" becomes "%E9". The other arguments go into the URL as they are.
			comment = URLEncoder.encode(comment, "ISO-8859-1");	
			// Argument order here is article, comment, parentAuthor, parentId, while the blog
			// variant passes parentId before parentAuthor; each must match its own template's
			// placeholders.
			final String url = mContext.getString(R.string.post_comment_request, article_id, comment, parentAuthor, parentId);
			LOGD(TAG, url);
			SenewebApplication.bus.post(CommentState.COMMENT_SENDING_START);
            // Sent as a GET with the body ignored, so any successful HTTP response counts as a
            // sent comment.
            StringRequest postCommentRequest = new StringRequest(Method.GET, url, new Listener<String>() {
		     @Override
		     public void onResponse(String jsonResponse) {
                SenewebApplication.bus.post(CommentState.COMMENT_SENDING_SUCCEED);
		     } 
		    }, new ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
		                     SenewebApplication.bus.post(CommentState.COMMENT_SENDING_FAILED);
	                    }
		       });
		     SenewebApplication.addToRequestQueue(postCommentRequest);
		 	} catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
		}		
    }
    
    /**
     * Post blog comment
     * @param article_id
     * @param comment
     * @param parentId
     * @param parentAuthor
     */
    public void postBlogCommentAsync(String article_id, String comment, String parentId, String parentAuthor){
    	try {
			// Same encoding as postCommentAsync; only the comment text is encoded.
			comment = URLEncoder.encode(comment, "ISO-8859-1");	
			final String url = mContext.getString(R.string.post_blog_comment_request, article_id, comment, parentId, parentAuthor);
			LOGD(TAG, url);
			SenewebApplication.bus.post(CommentState.COMMENT_SENDING_START);
            // The response body is ignored here too; only success or failure is posted.
            StringRequest postCommentRequest = new StringRequest(Method.GET, url, new Listener<String>() {
		     @Override
		     public void onResponse(String jsonResponse) {
                SenewebApplication.bus.post(CommentState.COMMENT_SENDING_SUCCEED);
		     } 
		    }, new ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
		                     SenewebApplication.bus.post(CommentState.COMMENT_SENDING_FAILED);
	                    }
		       });
		     SenewebApplication.addToRequestQueue(postCommentRequest);
		 	} catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
		}		
    }

    /**
     * Load gallery content
     * @param extraArticleId
     */
    public void getGalleryContentAsync(final String extraArticleId) {
    	
		// Loads gallery items for one article; no retry policy is set, so Volley's default
		// applies.
		final String url = mContext.getString(R.string.gallery_request, extraArticleId);
		SenewebApplication.bus.post(SyncState.SYNC_START);
		StringRequest galleryListRequest = new ListRequest(url, Gallery[].class, new Listener<String>() {
		 @Override
		 public void onResponse(String jsonResponse) {
							// parse response
		  final Gallery[] galleries = new Gson().fromJson(jsonResponse, Gallery[].class);
          ArrayList<Gallery> mGallery = new ArrayList<Gallery>();

          for(int i=0; i<galleries.length; i++){
		      mGallery.add(galleries[i]);
		   }
          // Results go only to DataManager under the article id. The caller learns of them through
          // the bus event, since no adapter or fragment is passed in.
          iDataManager.addGallery(extraArticleId, mGallery);
		  SenewebApplication.bus.post(SyncState.SYNC_SUCCEED);
		  } 
		}, new ErrorListener() {
        @Override
		 public void onErrorResponse(VolleyError error) {
                 SenewebApplication.bus.post(SyncState.SYNC_FAILED);
              }
		});
		SenewebApplication.addToRequestQueue(galleryListRequest);

    }
}
