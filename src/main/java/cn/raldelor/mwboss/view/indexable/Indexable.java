/*
 * Implemented by list entries; IndexableAdapter reads each entry's index text and writes back its
 * computed uppercase pinyin.
 */
package cn.raldelor.mwboss.view.indexable;

/**
 * An entry of an indexed list: the text it is indexed by, and a place for its pinyin.
 */
public interface Indexable {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexBy);

    void setFieldPinyinIndexBy(String pinyin);
}
