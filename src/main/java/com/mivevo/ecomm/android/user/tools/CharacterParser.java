/*
 * Converts Chinese text to lowercase pinyin without tone marks through pinyin4j, using one shared
 * instance and one output format.
 */
package com.mivevo.ecomm.android.user.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin, used to sort and index city names by letter.
 */
public class CharacterParser {

	/**
	 * Created eagerly when the class loads; every caller of getInstance gets this same instance.
	 */
	private static CharacterParser characterParser = new CharacterParser();

	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so for example "绿" becomes "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 词组转拼音，如"北京"转为"beijing"。pinyin4j 按其词表读整词（"重庆"读 chongqing），
	 * 词表外的字取第一个读音，非汉字原样保留。
	 */
	public String getSelling(String chs) {
		try {
			// An empty separator joins syllables with nothing between them, and true keeps
			// non-Chinese characters in the output.
			return PinyinHelper.toHanYuPinyinString(chs, format, "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			// On a format error the input is returned unchanged.
			return chs;
		}
	}
}
