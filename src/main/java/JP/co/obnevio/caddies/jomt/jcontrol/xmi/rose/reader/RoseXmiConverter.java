/*
 * Rewrites a Rose XMI document line by line into converted XMI, using the first reader for
 * pre-reading and the second for the conversion pass. The first three lines are copied unchanged,
 * and later lines drop comments and have the UML namespace declaration rewritten once. Each line
 * is then either replaced by an idref element resolved through idTagMap or converted tag by tag
 * through XmiTagUtil. An element that cannot be converted is skipped whole with skipToEnd and
 * skipToEndTag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractXmiConverter;
import unnamed.XmiTagUtil;

public class RoseXmiConverter extends AbstractXmiConverter {
	private static final Logger logger = LoggerFactory.getLogger(RoseXmiConverter.class);

	/**
	 * 
	 * Rose XMI の入力ストリームを変換して出力ストリームに書き出す。
	 * 
	 * @param sr1	[in] 事前読み込み用の入力ストリーム
	 * @param sr2	[in] 変換対象の入力ストリーム
	 * @param writer	[in] 出力ストリーム
	 * @throws IOException	入出力例外
	 */
	@Override
	public void convert(BufferedReader sr1, BufferedReader sr2, Writer writer)
		throws IOException {
		
		XmiTagUtil.setIdMap(idTagMap);
		preRead(sr1);

		lineCount = 0;
		String line = nextLine(sr2);
		if (null == line) {
			handleEmptyInput();
			return;
		}
		lineCount++;

		// 先頭の3行はタグ変換せずに出力する
		writer.write(line + "\n");
		line = readSecondLine(sr2);
		writer.write(line + "\n");
		line = readThirdLine(sr2, line);
		writer.write(line + "\n");
		while ((line = nextLine(sr2)) != null) {
			// Any input line containing an XML comment opener is dropped entirely.
			if (line.indexOf("<!--") != -1)
				continue;

			// The rewrite happens only while namespaceState is 2, and moving to 3 makes it happen
			// at most once.
			if (namespaceState == 2) {
				int nPos = line.indexOf("xmlns:UML=");
				if (nPos != -1) {
					line = convertNamespaceLine(line, nPos);
					namespaceState = 3;
				}
			}

			line = readElement(sr2, getDocTypeInfo(line));
			if (null == line)
				continue;

			int idx = XmiTagUtil.indexOfIdRef(line);
			if (-1 != idx) {
				String id = XmiTagUtil.extractId(line, idx);
				// The mapped value becomes the element name, e.g. id a1 mapped to UML:Class is
				// written as <UML:Class xmi.idref="a1"/>; an unmapped id stops the conversion with
				// an IOException.
				if (null != id && -1 != line.indexOf(":")) {
					String referenceId = (String)idTagMap.get(id);
					if (null == referenceId) {
						logger.info("preReadConvert() id = {}", id);
						reportUnresolvedId(id, line);
						XmiTagUtil.getStartTag(line);
						throw new IOException();
					}
					writer.write("<" + referenceId + " xmi.idref=\"" + id + "\"/>\n");
					continue;
				}
			}

			// Find the corresponding pairs of end tag and convert the line
			String converted = convertLine(writer, line);
			if (converted == null)
				continue;

			// Skip to the end tag if unconvertable
			while (converted.equals("NEED_TO_SKIP_TO_THE_END")) {
				line = skipToEnd(sr2, line);
				if (line == null)
					break;
				converted = convertLine(writer, line);
				if (converted == null)
					break;
			}
			if (line == null || converted == null)
				continue;
			
			if (converted.indexOf("<!--") != -1)
				continue;

			writer.write(converted + "\n");
		}

		// Reached only when the whole input was read without an exception.
		XmiTagUtil.clear();
		idTagMap = null;
		sr2.close();
		sr2 = null;
	}

	/**
	 * 開始タグに対応する終了タグの次の行まで読み飛ばす。
	 */
	protected String skipToEnd(BufferedReader sr2, String line)
		throws IOException {
		String tag = XmiTagUtil.getStartTag(line);
		if (tag == null){
			return line;
		}
		boolean oneline = XmiTagUtil.isSingleLine(line);
		boolean empty = XmiTagUtil.isEmptyElement(line);
		if(oneline || empty){
			line = nextLine(sr2);
		}else{
			line = skipToEndTag(tag, sr2);
		}	
		return line;
	}
	
	/**
	 * 同名タグの入れ子を数えながら、tag の終了タグまで読み進め、その次の行を返す。
	 */
	@Override
	public String skipToEndTag(String tag, BufferedReader sr2)
	throws IOException {
		int depth = 0;
		String line;
		while ((line = nextLine(sr2)) != null) {
			String openTag = XmiTagUtil.getStartTag(line);
			// A nested start tag of the same name raises depth and its end tag lowers it, so only
			// the end tag that balances the element stops the loop. The line after it is returned,
			// or null at end of input.
			if (openTag != null && openTag.equals(tag)) {
				depth++;
			}
			String closeTag = XmiTagUtil.getEndTag(line);
			if (closeTag == null || !closeTag.equals(tag)) {
				continue;
			}
			if (depth <= 0) {
				line = nextLine(sr2);
				break;
			}
			depth--;
		}
		return line;
	}

	/**
	 * 1行分の開始タグと終了タグを変換する。
	 */
	protected String convertLine(Writer writer, String line) throws IOException {
		String startTag = XmiTagUtil.getStartTag(line);
		if (startTag != null) {
			line = XmiTagUtil.convertStartTag(line, startTag, writer);
		}
		if (line == null) {
			return null;
		}
		// The sentinel is returned before end-tag conversion so the caller can skip the whole
		// element.
		if (line.equals("NEED_TO_SKIP_TO_THE_END")) {
			return line;
		}
		String endTag = XmiTagUtil.getEndTag(line);
		if (endTag != null) {
			line = XmiTagUtil.convertEndTag(line, endTag);
		}
		return line;
	}
}
