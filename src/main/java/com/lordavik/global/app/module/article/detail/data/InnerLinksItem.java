/*
 * Holds one inline link record whose fields fastjson maps from JSON keys of the same names: an
 * item id, a type string, the linked word, its length, and two integer offsets.
 */
package com.lordavik.global.app.module.article.detail.data;

import com.alibaba.fastjson.annotation.JSONField;

public class InnerLinksItem{

	@JSONField(name = "itemId")
	private String itemId;

	/**
	 * The offsets and wordLength are primitive ints, so a key missing from the JSON leaves them at
	 * 0 rather than null.
	 */
	@JSONField(name = "paramOffset")
	private int paramOffset;

	@JSONField(name = "contentOffset")
	private int contentOffset;

	@JSONField(name = "wordLength")
	private int wordLength;

	@JSONField(name = "type")
	private String type;

	@JSONField(name = "word")
	private String word;

	public void setItemId(String itemId){
		this.itemId = itemId;
	}

	public String getItemId(){
		return itemId;
	}

	public void setParamOffset(int paramOffset){
		this.paramOffset = paramOffset;
	}

	public int getParamOffset(){
		return paramOffset;
	}

	public void setContentOffset(int contentOffset){
		this.contentOffset = contentOffset;
	}

	public int getContentOffset(){
		return contentOffset;
	}

	public void setWordLength(int wordLength){
		this.wordLength = wordLength;
	}

	public int getWordLength(){
		return wordLength;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setWord(String word){
		this.word = word;
	}

	public String getWord(){
		return word;
	}

	/**
	 * Prints every field wrapped in single quotes, numbers included, e.g. paramOffset = '3'; a
	 * null string field prints as null.
	 */
	@Override
 	public String toString(){
		return 
			"InnerLinksItem{" + 
			"itemId = '" + itemId + '\'' + 
			",paramOffset = '" + paramOffset + '\'' + 
			",contentOffset = '" + contentOffset + '\'' + 
			",wordLength = '" + wordLength + '\'' + 
			",type = '" + type + '\'' + 
			",word = '" + word + '\'' + 
			"}";
		}
}
