/*
 * Holds the app's in-memory caches for categories, per-category articles, a separate actu article
 * list, comments, galleries, blogs, and favourite articles and blogs, all in static fields reached
 * through one lazily created instance. Building that instance starts two load tasks, whose
 * callbacks read favourite rows from a Cursor, turn each row into a Blog or Article flagged
 * isInMyList, and append it to the favourite lists. Keyed caches replace the whole list stored
 * under a key on each add. Lookups walk lists comparing id strings and return null when the cache
 * or key is absent. Favourite getters hand back reversed shallow copies, so the last item appended
 * comes first.
 */
package com.norlelin.paladin.seneweb.provider;

import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.norlelin.paladin.seneweb.rest.resource.Article;
import com.norlelin.paladin.seneweb.rest.resource.Blog;
import com.norlelin.paladin.seneweb.rest.resource.Category;
import com.norlelin.paladin.seneweb.rest.resource.Comment;
import com.norlelin.paladin.seneweb.rest.resource.Gallery;
import com.norlelin.paladin.seneweb.ui.LoadArticleFavTask;
import com.norlelin.paladin.seneweb.ui.LoadBlogFavTask;
import com.norlelin.paladin.seneweb.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DataManager implements LoadArticleFavTask.Callback, LoadBlogFavTask.Callback {
    /**
     * Created on the first getInstance call; the caches below are static, so every caller sees the
     * same data.
     */
    private static DataManager sInstance = null;

    private static final String TAG = LogUtils.makeLogTag(DataManager.class);

    private static ArrayList<Category> categoriesCache;
    /**
     * Keyed by category id; each value is the exact list passed to addArticles, or one built up by
     * addArticle.
     */
    private static HashMap<String, ArrayList<Article>> articlesCache;
    /**
     * Kept apart from the per-category lists; getArticle searches it when a category lookup finds
     * nothing.
     */
    private static ArrayList<Article> actuCache;

    /**
     * These three maps are keyed by article or blog id, and each add replaces the list stored
     * under that id.
     */
    private static ArrayMap<String, ArrayList<Comment>> lastCommentsCache;
    private static ArrayMap<String, ArrayList<Comment>> articleCommentsCache;
    private static ArrayMap<String, ArrayList<Comment>> blogCommentsCache;

    private static ArrayMap<String, ArrayList<Gallery>> galleriesCache;

    private static ArrayList<Blog> blogsCache;

    /**
     * Kept in the order items were appended, from the load callbacks or the add methods.
     */
    private static ArrayList<Article> articleFavorisCache;
    private static ArrayList<Blog> blogFavorisCache;

    /**
     * The first call constructs the instance and so starts both favourite load tasks; later calls
     * return the same object.
     */
    public static DataManager getInstance(){
        if (sInstance == null)
            sInstance = new DataManager();

        return sInstance;
    }

    private DataManager() {
        // Favourites arrive through onLoadBlogFavResponse and onLoadArticleFavResponse. Until
        // those run, the favourite lists stay null, and getFavoriteArticles and getFavoriteBlogs
        // turn that null into empty lists.
        loadFavoriteData();
    }

    /**
     * Replaces both caches with empty ones instead of null. After this, getAllArticleByCategory
     * returns null for every id and getActuArticles returns an empty list.
     */
    public void clearAllArticlesData(){
        articlesCache = new HashMap<>();
        actuCache = new ArrayList<>();
    }

    private void loadFavoriteData(){
        new LoadBlogFavTask().setCallback(this).execute();
        new LoadArticleFavTask().setCallback(this).execute();
    }

    /**
     * Returns null if no category has ever been added, and otherwise the live list itself.
     */
    public ArrayList<Category> getCategories() {
        return categoriesCache;
    }

    /**
     *
     * @param cat category
     */
    public void addCategory(Category cat){
        if (categoriesCache == null)
            categoriesCache = new ArrayList<>();

        // Duplicates are detected through the list's contains, which uses Category.equals, while
        // getCategoryById matches on id.
        if (!categoriesCache.contains(cat))
            categoriesCache.add(cat);
    }

    /**
     *
     * @param index index que prendra l'element de categorie à partir du debut
     * @param cat category
     */
    public void addCategory(int index, Category cat){
        if (categoriesCache == null)
            categoriesCache = new ArrayList<>();

        // The index must lie between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException. For example, index 0 on a three-item list makes this category
        // the first of four.
        if (!categoriesCache.contains(cat))
            categoriesCache.add(index, cat);
    }

    public Category getCategoryById(String id){
        if (categoriesCache != null){
            for (Category category : categoriesCache){
                // Linear scan in which the first category with an equal id wins.
                if (category.id.equals(id))
                    return category;
            }
        }

        return null;
    }

    /**
     *
     * @param categoryId id de la category
     * @param articles liste des articles
     */
    public void addArticles(String categoryId, ArrayList<Article> articles){
        if (articlesCache == null)
            articlesCache = new HashMap<>();

        // The stored value is the caller's list object, so later changes the caller makes to that
        // list show up in the cache.
        if (articlesCache.containsKey(categoryId))
            articlesCache.remove(categoryId);

        articlesCache.put(categoryId, articles);
    }

    /**
     *
     * @param categoryId id de la categorie
     * @param article article
     */
    public void addArticle(String categoryId, final Article article) {
        if (articlesCache == null)
            articlesCache = new HashMap<>();

        // An existing list gets the article only if no element shares its id. With ids "5" and "7"
        // stored, adding "7" changes nothing, while adding "9" makes three entries.
        if (articlesCache.containsKey(categoryId)){
            boolean contains = false;
            for (int i = 0; i < articlesCache.get(categoryId).size(); i++) {
                if (articlesCache.get(categoryId).get(i).id.equals(article.id))
                    contains = true;
            }

            if (!contains)
                articlesCache.get(categoryId).add(article);

        }else{
            // An unknown category starts a new one-element list, built with an anonymous ArrayList
            // subclass whose initializer adds the article.
            articlesCache.put(categoryId
                    , new ArrayList<Article>(){{
                        add(article);
                    }});
        }
    }

    /**
     *
     * @param articles liste des articles
     */
    public void addActuArticles(ArrayList<Article> articles){
        if (actuCache == null)
            actuCache = new ArrayList<>();

        // The caller's list object becomes the actu cache outright, replacing whatever was there.
        actuCache = articles;
    }

    /**
     *
     * @param article article
     */
    public void addActuArticle(final Article article){

        if (actuCache == null)
            actuCache = new ArrayList<>();

        // Duplicates are detected through Article.equals, unlike addArticle, which compares ids.
        if (!actuCache.contains(article))
            actuCache.add(article);
    }

    public ArrayList<Article> getActuArticles() {
        return actuCache;
    }

    /**
     * Searches only the actu list and returns the first id match, or null.
     */
    public Article getActuArticle(String articleId) {
        if (actuCache != null){
            for (int i = 0; i < actuCache.size(); i++){
                if (actuCache.get(i).id.equals(articleId))
                    return actuCache.get(i);
            }
        }

        return null;
    }

    /**
     *
     * @param catId id de la category
     * @param articleId id de l'article
     * @return Article
     */
    public Article getArticle(String catId, String articleId){
        // The actu list is searched as a fallback, even before any category list is stored.
        if (articlesCache != null){
            if (articlesCache.containsKey(catId)){
                ArrayList<Article> articleList = articlesCache.get(catId);

                // Returns the first id match inside the category list. If catId is unknown or
                // nothing matches, the search continues in the actu list. For example, with catId
                // "x" absent and id "12" present in actu, the actu article is returned.
                for (int i = 0; i < articleList.size(); i++){
                    if (articleList.get(i).id.equals(articleId))
                        return articleList.get(i);
                }
            }
        }
        if (actuCache != null)
            for (int i = 0; i < actuCache.size(); i++)
                if (actuCache.get(i).id.equals(articleId))
                    return actuCache.get(i);

        return null;
    }

    /**
     *
     * @param catId id category
     * @return ArrayList<Article>
     */
    public ArrayList<Article> getAllArticleByCategory(String catId){
        // Returns the cached list itself, not a copy, so a caller that modifies it changes the
        // cache.
        if (articlesCache != null)
            if (articlesCache.containsKey(catId))
                return articlesCache.get(catId);

        return null;
    }

    /**
     * Stores the list under the article id, replacing any earlier one.
     */
    public void addArticleLastComments(String articleId, ArrayList<Comment> comments){
        if (lastCommentsCache == null)
            lastCommentsCache = new ArrayMap<>();

        if (lastCommentsCache.containsKey(articleId))
            lastCommentsCache.remove(articleId);

        lastCommentsCache.put(articleId, comments);
    }

    public void addArticleComments(String articleId, ArrayList<Comment> comments){
        if (articleCommentsCache == null)
            articleCommentsCache = new ArrayMap<>();

        if (articleCommentsCache.containsKey(articleId))
            articleCommentsCache.remove(articleId);

        articleCommentsCache.put(articleId, comments);
    }
    public void addBlogComments(String blogId, ArrayList<Comment> comments){
        if (blogCommentsCache == null)
            blogCommentsCache = new ArrayMap<>();

        if (blogCommentsCache.containsKey(blogId))
            blogCommentsCache.remove(blogId);

        blogCommentsCache.put(blogId, comments);
    }

    /**
     * Reads only the full article comments map, not the last-comments or blog comments maps.
     */
    public ArrayList<Comment> getArticleComments(String articleId){
        if (articleCommentsCache != null)
            if (articleCommentsCache.containsKey(articleId))
                return articleCommentsCache.get(articleId);

        return null;
    }

    public void addBlogs(ArrayList<Blog> blogs){
        if (blogsCache == null)
            blogsCache = new ArrayList<>();

        // As with addActuArticles, the caller's list object becomes the cache.
        blogsCache = blogs;
    }

    public ArrayList<Blog> getAllBlogs() {
        return blogsCache;
    }

    /**
     * First blog whose id equals the given one, or null if there is no cache or no match.
     */
    public Blog getBlog(String extraBlogId) {
        if (blogsCache != null) {
            for (Blog blog : blogsCache){
                if (blog.id.equals(extraBlogId))
                    return blog;
            }
        }

        return null;
    }

    public void addGallery(String extraArticleId, ArrayList<Gallery> mGalleries) {
        if (galleriesCache == null)
            galleriesCache = new ArrayMap<>();

        if (galleriesCache.containsKey(extraArticleId))
            galleriesCache.remove(extraArticleId);

        // Keyed by article id; a second call for the same id replaces the earlier galleries.
        galleriesCache.put(extraArticleId, mGalleries);
    }

    public ArrayList<Gallery> getArticleGallery(String extraArticleId) {
        if (galleriesCache != null)
            if (galleriesCache.containsKey(extraArticleId))
                return galleriesCache.get(extraArticleId);

        return null;
    }

    public void addArticleToFavoris(Article article) {
        if (articleFavorisCache == null)
            articleFavorisCache = new ArrayList<>();

        // No duplicate check, so adding the same article twice stores two entries.
        // removeArticleFromFavoris then deletes both, because it matches every entry with that id.
        articleFavorisCache.add(article);
    }

    public ArrayList<Article> getFavoriteArticles() {
        if (articleFavorisCache == null)
            articleFavorisCache = new ArrayList<>();

        // The clone is shallow, so the returned list can be reordered freely while its Article
        // objects stay shared with the cache. Favourites added as A, B, C come back as C, B, A.
        @SuppressWarnings("unchecked")
        ArrayList<Article> articlesFavoriteClone = (ArrayList<Article>) articleFavorisCache.clone();
        Collections.reverse(articlesFavoriteClone);

        return articlesFavoriteClone;
    }

    public Article getFavoriteArticle(String extraArticleId) {

        if (articleFavorisCache != null)
            for (int i = 0; i < articleFavorisCache.size(); i++)
                if (articleFavorisCache.get(i).id.equals(extraArticleId))
                    return articleFavorisCache.get(i);

        return null;
    }

    /**
     * Matches on id, so a different Article object carrying the same id counts as a favourite.
     */
    public boolean isArticleFavoris(Article article){
        if (articleFavorisCache != null){

            for (int i = 0; i < articleFavorisCache.size(); i++)
                if (articleFavorisCache.get(i).id.equals(article.id))
                    return true;
        }

        return false;
    }

    public void addBlogToFavoris(Blog blog) {
        if (blogFavorisCache == null)
            blogFavorisCache = new ArrayList<>();

        blogFavorisCache.add(blog);
    }

    public ArrayList<Blog> getFavoriteBlogs() {
        if (blogFavorisCache == null)
            blogFavorisCache = new ArrayList<>();

        @SuppressWarnings("unchecked")
        ArrayList<Blog> blogFavorisCacheClone = (ArrayList<Blog>) blogFavorisCache.clone();
        Collections.reverse(blogFavorisCacheClone);

        return blogFavorisCacheClone;
    }

    public Blog getFavoriteBlog(String extraBlogId) {
        if (blogFavorisCache != null)
            for (int i = 0; i < blogFavorisCache.size(); i++)
                if (blogFavorisCache.get(i).id.equals(extraBlogId))
                    return blogFavorisCache.get(i);

        return null;
    }

    public boolean isBlogFavoris(Blog blog){
        if (blogFavorisCache != null){
            for (int i = 0; i < blogFavorisCache.size(); i++)
                if (blogFavorisCache.get(i).id.equals(blog.id))
                    return true;
        }

        return false;
    }

    /**
     * Matching is by id. The list shrinks while the loop runs, so the index steps back after each
     * removal.
     */
    public void removeArticleFromFavoris(Article article) {
        if (articleFavorisCache != null)
            for (int i = 0; i < articleFavorisCache.size(); i++)
                if (articleFavorisCache.get(i).id.equals(article.id))
                    articleFavorisCache.remove(i--);
    }

    public void removeBlogFromFavoris(Blog blog) {
        if (blogFavorisCache != null){
            // Same id match and index step-back as removeArticleFromFavoris, so every blog with
            // the id is removed.
            for (int i = 0; i < blogFavorisCache.size(); i++)
                if (blogFavorisCache.get(i).id.equals(blog.id))
                    blogFavorisCache.remove(i--);
        }
    }

    @Override
    public void onLoadBlogFavResponse(Cursor cursor) {
        // A null or empty cursor leaves the blog favourites unchanged. Otherwise moveToNext walks
        // from before the first row through each row once.
        if (cursor != null && cursor.getCount() > 0){
            while (cursor.moveToNext()) {
                // getColumnIndex returns -1 for any column the cursor does not have.
                int colIndex_blog_article_article = cursor.getColumnIndex("blog_article_article");
                int colIndex_blogger_full_path_thumb = cursor.getColumnIndex("blogger_full_path_thumb");
                int colIndex_blog_article_content = cursor.getColumnIndex("blog_article_content");
                int colIndex_blog_url = cursor.getColumnIndex("blog_url");
                int colIndex_blog_article_description = cursor.getColumnIndex("blog_article_description");
                int colIndex_created_time = cursor.getColumnIndex("created_time");
                int colIndex_blog_article_url = cursor.getColumnIndex("blog_article_url");
                int colIndex_blog_id = cursor.getColumnIndex("blog_id");
                int colIndex_blog_title = cursor.getColumnIndex("blog_title");
                int colIndex_blogger_thumb = cursor.getColumnIndex("blogger_thumb");
                int colIndex_id = cursor.getColumnIndex("id");
                int colIndex_thumb = cursor.getColumnIndex("thumb");
                int colIndex_created_at = cursor.getColumnIndex("created_at");
                int colIndex_thumb_full_path = cursor.getColumnIndex("thumb_full_path");
                int colIndex_age_post = cursor.getColumnIndex("age_post");

                Blog blog = new Blog();

                blog.id = cursor.getString(colIndex_id);
                blog.created_time = cursor.getString(colIndex_created_time);
                blog.blog_article_content
                        = cursor.getString(colIndex_blog_article_content);
                blog.blog_article_description
                        = cursor.getString(colIndex_blog_article_description);
                blog.blog_article_url = cursor.getString(colIndex_blog_article_url);
                // The blog_article_article column fills the blog_article_title field.
                blog.blog_article_title = cursor.getString(colIndex_blog_article_article);
                blog.blog_url = cursor.getString(colIndex_blog_url);
                blog.blog_id = cursor.getString(colIndex_blog_id);
                blog.blog_title = cursor.getString(colIndex_blog_title);
                blog.blogger_full_path_thumb = cursor.getString(colIndex_blogger_full_path_thumb);
                blog.blogger_thumb = cursor.getString(colIndex_blogger_thumb);
                blog.thumb = cursor.getString(colIndex_thumb);
                blog.created_at = cursor.getString(colIndex_created_at);
                blog.thumb_full_path = cursor.getString(colIndex_thumb_full_path);
                blog.age_post = cursor.getString(colIndex_age_post);
                // Every blog built from these rows is flagged isInMyList.
                blog.isInMyList = true;

                if (blogFavorisCache == null)
                    blogFavorisCache = new ArrayList<>();

                // Appended with no duplicate check, so a blog added through addBlogToFavoris
                // before this callback runs can end up listed twice.
                blogFavorisCache.add(blog);
            }
        }
    }

    @Override
    public void onLoadArticleFavResponse(Cursor cursor) {
        // A null or empty cursor leaves the article favourites unchanged.
        if (cursor != null && cursor.getCount() > 0)
            while (cursor.moveToNext()){
                int colIndex_author = cursor.getColumnIndex("author");
                int colIndex_image = cursor.getColumnIndex("image");
                int colIndex_date = cursor.getColumnIndex("date");
                int colIndex_title = cursor.getColumnIndex("title");
                int colIndex_category = cursor.getColumnIndex("category");
                int colIndex_comments = cursor.getColumnIndex("comments");
                int colIndex_content = cursor.getColumnIndex("content");
                int colIndex_content_type = cursor.getColumnIndex("content_type");
                int colIndex_is_album = cursor.getColumnIndex("is_album");
                int colIndex_url = cursor.getColumnIndex("url");
                int colIndex_url_media = cursor.getColumnIndex("url_media");
                int colIndex_view_count = cursor.getColumnIndex("view_count");
                // The article id comes from the article_id column, whereas blog rows take theirs
                // from id.
                int colIndex_id = cursor.getColumnIndex("article_id");
                int colIndex_age_post = cursor.getColumnIndex("age_post");
                int colIndex_is_video_inside = cursor.getColumnIndex("is_video_inside");
                int colIndex_video_id = cursor.getColumnIndex("video_id");
                int colIndex_video_type = cursor.getColumnIndex("video_type");
                int colIndex_video_link = cursor.getColumnIndex("video_link");

                Article article = new Article();

                article.author = cursor.getString(colIndex_author);
                article.category = cursor.getString(colIndex_category);
                article.comments = cursor.getString(colIndex_comments);
                article.content = cursor.getString(colIndex_content);
                article.date = cursor.getString(colIndex_date);
                article.content_type = cursor.getString(colIndex_content_type);
                article.title = cursor.getString(colIndex_title);
                article.IsAlbum = cursor.getString(colIndex_is_album);
                article.url = cursor.getString(colIndex_url);
                article.url_media = cursor.getString(colIndex_url_media);
                article.view_count = cursor.getString(colIndex_view_count);
                article.id = cursor.getString(colIndex_id);
                article.image = cursor.getString(colIndex_image);
                article.IsVideoInSide = cursor.getString(colIndex_is_video_inside);
                article.video_id = cursor.getString(colIndex_video_id);
                article.video_type = cursor.getString(colIndex_video_type);
                article.video_link = cursor.getString(colIndex_video_link);
                article.age_post = cursor.getString(colIndex_age_post);
                // Every article built from these rows is flagged isInMyList.
                article.isInMyList = true;

                if (articleFavorisCache == null)
                    articleFavorisCache = new ArrayList<>();
                // Appended in cursor order, so getFavoriteArticles returns the cursor's last row
                // first.
                articleFavorisCache.add(article);
            }

    }
}
