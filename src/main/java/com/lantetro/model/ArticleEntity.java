/*
 * Plain holder for an article's title, content, author and publish date, filled only through
 * setters; it has no JSON parsing, and every field is null until set. The date is kept as a
 * string, so no format is checked.
 */
package com.lantetro.model;

/**
 * 文章（本地数据）
 */
public class ArticleEntity {
    private String title;
    private String content;
    private String author;
    private String publishDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
}
