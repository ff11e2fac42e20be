package kr.torrafen.floatcopypaste.Utils;

/**
 * Search that lets a Hangul initial consonant stand for any syllable starting with it, so "ㅎㄱ"
 * finds "한국어".
 */
public class SoundSearcher {
	private static final char HANGUL_BEGIN = 0xAC00; // 가
	private static final char HANGUL_END = 0xD7A3; // 힣
	private static final int SYLLABLES_PER_INITIAL = 21 * 28;
	// the 19 initial consonants in syllable order
	private static final char[] INITIALS = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
			'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	private static boolean isInitial(char c) {
		for (char i : INITIALS) {
			if (i == c) return true;
		}
		return false;
	}

	private static boolean matchChar(char v, char s) {
		if (isInitial(s) && v >= HANGUL_BEGIN && v <= HANGUL_END)
			return INITIALS[(v - HANGUL_BEGIN) / SYLLABLES_PER_INITIAL] == s;
		return v == s;
	}

	/* true when search occurs anywhere in value */
	public static boolean matchString(String value, String search) {
		int last = value.length() - search.length();
		for (int i = 0; i <= last; i++) {
			int t = 0;
			while (t < search.length() && matchChar(value.charAt(i + t), search.charAt(t))) t++;
			if (t == search.length()) return true;
		}
		return false;
	}
}
