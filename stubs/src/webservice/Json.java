// Stand-in for the garden's web service: the small JSON reader and writer it uses for its data files and replies.
package webservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.skip();
		if (p.i != text.length()) {
			throw new IllegalArgumentException("trailing text at " + p.i);
		}
		return v;
	}

	private void skip() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private char next() {
		skip();
		if (i >= s.length()) {
			throw new IllegalArgumentException("unexpected end");
		}
		return s.charAt(i);
	}

	private void expect(char c) {
		if (next() != c) {
			throw new IllegalArgumentException("expected " + c + " at " + i);
		}
		i++;
	}

	private Object value() {
		char c = next();
		if (c == '{') {
			i++;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (next() == '}') {
				i++;
				return m;
			}
			do {
				String key = string();
				expect(':');
				m.put(key, value());
			} while (more('}'));
			return m;
		}
		if (c == '[') {
			i++;
			List<Object> l = new ArrayList<Object>();
			if (next() == ']') {
				i++;
				return l;
			}
			do {
				l.add(value());
			} while (more(']'));
			return l;
		}
		if (c == '"') {
			return string();
		}
		int start = i;
		while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) {
			i++;
		}
		String word = s.substring(start, i);
		if (word.equals("true") || word.equals("false")) {
			return Boolean.valueOf(word);
		}
		if (word.equals("null")) {
			return null;
		}
		// Unlike standard JSON, any other unquoted word goes to Long.valueOf or Double.valueOf, so
		// NaN and Infinity are read as numbers, and write gives them back unquoted.
		return word.matches("-?\\d+") ? (Number) Long.valueOf(word) : (Number) Double.valueOf(word);
	}

	private boolean more(char close) {
		char c = next();
		i++;
		if (c == ',') {
			return true;
		}
		if (c != close) {
			throw new IllegalArgumentException("expected , or " + close + " at " + (i - 1));
		}
		return false;
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		char c;
		while ((c = s.charAt(i++)) != '"') {
			if (c == '\\') {
				c = s.charAt(i++);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				} else if ("bfnrt".indexOf(c) >= 0) {
					c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
				}
			}
			b.append(c);
		}
		return b.toString();
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(v, b);
		return b.toString();
	}

	private static void write(Object v, StringBuilder b) {
		if (v instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				write(String.valueOf(e.getKey()), b);
				b.append(':');
				write(e.getValue(), b);
				sep = ",";
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			String sep = "";
			for (Object o : (List<?>) v) {
				b.append(sep);
				write(o, b);
				sep = ",";
			}
			b.append(']');
		} else if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		} else {
			b.append(v);
		}
	}
}
