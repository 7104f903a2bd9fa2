/*
 * Turns a compiled binary XML entry of a zip archive back into XML text. readXml reads the entry
 * into memory and passes the bytes to decode, which walks the chunks in order. The string pool and
 * the resource id map feed later lookups; namespace chunks set prefixes and pending xmlns
 * attributes; element, end and text chunks append markup. Attribute values come from
 * attributeValue, names go through qname and text goes through escape. Runtime errors during
 * parsing, such as reads past the buffer, come out as IOException.
 */
package com.veltevio.sdk.plugin.main.support;

import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Decodes a compiled (binary) Android XML file inside an APK, such as AndroidManifest.xml, back
 * into XML text that a namespace-aware pull parser can read.
 */
public class ZipXmlReader {
    /**
     * Chunk type codes of the binary format; decode switches on the 16-bit type at the start of
     * each chunk and skips any other type.
     */
    private static final int RES_STRING_POOL_TYPE = 0x0001;
    private static final int RES_XML_TYPE = 0x0003;
    private static final int RES_XML_START_NAMESPACE_TYPE = 0x0100;
    private static final int RES_XML_END_NAMESPACE_TYPE = 0x0101;
    private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
    private static final int RES_XML_END_ELEMENT_TYPE = 0x0103;
    private static final int RES_XML_CDATA_TYPE = 0x0104;
    private static final int RES_XML_RESOURCE_MAP_TYPE = 0x0180;
    /**
     * Bit in the string pool's flags field: when set, the strings are UTF-8, otherwise UTF-16LE.
     */
    private static final int UTF8_FLAG = 1 << 8;
    /**
     * Typed-value type that attributeValue formats the same way as a plain reference.
     */
    private static final int TYPE_DYNAMIC_REFERENCE = 0x07;
    /**
     * Indexed by the low four bits of a complex value, so unit bits 1 give dip.
     */
    private static final String[] DIMENSION_UNITS = {"px", "dip", "sp", "pt", "in", "mm"};
    private static final String[] FRACTION_UNITS = {"%", "%p"};
    /**
     * Parallel to the characters &<>"' searched in escape: the index found there picks the entity.
     */
    private static final String[] ENTITIES = {"&amp;", "&lt;", "&gt;", "&quot;", "&apos;"};

    /**
     * Reads the entry and returns its XML text; throws IOException when the entry is missing or is
     * not well-formed binary XML.
     */
    public static String readXml(ZipFile zipFile, ZipEntry entry) throws IOException {
        // A null entry is reported as missing here rather than failing later inside
        // getInputStream.
        if (entry == null) {
            throw new IOException("xml entry not found");
        }
        InputStream in = zipFile.getInputStream(entry);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // Reads 8 KB at a time until end of stream; the whole entry is held in memory before
            // decoding.
            for (int n; (n = in.read(chunk)) != -1; ) {
                bytes.write(chunk, 0, n);
            }
            return decode(bytes.toByteArray());
        } catch (RuntimeException e) {
            throw new IOException("malformed binary xml: " + entry.getName(), e);
        } finally {
            // Closes the stream on every path, including the rethrow.
            in.close();
        }
    }

    /**
     * Walks the chunks after the file header; each xmlns declaration is written on the element
     * that follows its namespace chunk.
     */
    private static String decode(byte[] data) throws IOException {
        ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The file must start with the XML chunk type; the length test runs first, so input
        // shorter than 8 bytes is rejected before any read.
        if (data.length < 8 || (buf.getShort(0) & 0xffff) != RES_XML_TYPE) {
            throw new IOException("not a binary xml file");
        }
        // Stays empty until a string pool chunk is read; lookups before that return null through
        // str.
        String[] strings = new String[0];
        int[] resourceIds = new int[0];
        Map<String, String> prefixes = new HashMap<String, String>();
        // Holds the xmlns attributes collected from namespace chunks; they are written onto the
        // next start element and then cleared.
        StringBuilder pendingNs = new StringBuilder();
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        // The header's total size bounds the walk, capped at the real data length so the loop
        // stops at the end of the data.
        int end = Math.min(buf.getInt(4), data.length);
        // The first chunk starts right after the file header, whose 16-bit size is stored at
        // offset 2; with a header size of 8, pos starts at 8.
        int pos = buf.getShort(2) & 0xffff;
        while (pos + 8 <= end) {
            int type = buf.getShort(pos) & 0xffff;
            // body is where the chunk's content begins, after its own header; size covers header
            // plus content, so pos + size is the next chunk.
            int body = pos + (buf.getShort(pos + 2) & 0xffff);
            int size = buf.getInt(pos + 4);
            // A size of 0 would loop forever and a negative size would move backwards, while one
            // past end would run outside the file; each of these stops decoding.
            if (size < 8 || pos + size > end) {
                throw new IOException("bad chunk at offset " + pos);
            }
            switch (type) {
                case RES_STRING_POOL_TYPE:
                    strings = readStringPool(buf, pos);
                    break;
                case RES_XML_RESOURCE_MAP_TYPE:
                    // The map is the rest of the chunk read as 32-bit ids, so a 32-byte chunk with
                    // an 8-byte header holds 6 ids; entry i is used as the resource id of string
                    // i.
                    resourceIds = new int[(pos + size - body) / 4];
                    for (int i = 0; i < resourceIds.length; i++) {
                        resourceIds[i] = buf.getInt(body + i * 4);
                    }
                    break;
                case RES_XML_START_NAMESPACE_TYPE: {
                    String prefix = str(strings, buf.getInt(body));
                    String uri = str(strings, buf.getInt(body + 4));
                    // Keyed by URI, so qname can turn an element's or attribute's namespace URI
                    // into its prefix.
                    prefixes.put(uri, prefix);
                    // An empty or missing prefix declares the default namespace as xmlns;
                    // otherwise the prefix p is written as xmlns:p.
                    pendingNs.append(prefix == null || prefix.isEmpty() ? " xmlns" : " xmlns:" + prefix)
                            .append("=\"").append(escape(uri)).append('"');
                    break;
                }
                case RES_XML_END_NAMESPACE_TYPE:
                    // Ends the mapping for that URI; later names in that namespace are written
                    // without a prefix.
                    prefixes.remove(str(strings, buf.getInt(body + 4)));
                    break;
                case RES_XML_START_ELEMENT_TYPE: {
                    // The namespace URI is at body and the name at body+4. The pending xmlns
                    // attributes must follow the name inside the same tag, and clearing them keeps
                    // them off later elements.
                    out.append('<').append(qname(prefixes, str(strings, buf.getInt(body)), str(strings, buf.getInt(body + 4))));
                    out.append(pendingNs);
                    pendingNs.setLength(0);
                    // The attribute array starts at the offset stored at body+8, counted from
                    // body; each record is attrSize bytes, so attribute i sits at attrStart + i *
                    // attrSize.
                    int attrStart = body + (buf.getShort(body + 8) & 0xffff);
                    int attrSize = buf.getShort(body + 10) & 0xffff;
                    int attrCount = buf.getShort(body + 12) & 0xffff;
                    for (int i = 0; i < attrCount; i++) {
                        int a = attrStart + i * attrSize;
                        // Within a record, offset 0 holds the namespace URI, 4 the name, 8 the raw
                        // string value, 15 the value's type byte and 16 its data.
                        int nameIndex = buf.getInt(a + 4);
                        String name = str(strings, nameIndex);
                        if (name == null || name.isEmpty()) {
                            // Stripped names fall back to the resource id the attribute maps to.
                            int id = nameIndex >= 0 && nameIndex < resourceIds.length ? resourceIds[nameIndex] : 0;
                            // The android name attribute comes back as name; any other id becomes
                            // attr_ followed by eight hex digits, with 0 when the index has no map
                            // entry.
                            name = id == android.R.attr.name ? "name" : String.format(Locale.US, "attr_%08x", id);
                        }
                        String value = attributeValue(strings, buf.getInt(a + 8), buf.get(a + 15) & 0xff, buf.getInt(a + 16));
                        out.append(' ').append(qname(prefixes, str(strings, buf.getInt(a)), name))
                                .append("=\"").append(escape(value)).append('"');
                    }
                    // Every start element is written as an open tag, even an empty one; the
                    // matching end chunk closes it.
                    out.append('>');
                    break;
                }
                case RES_XML_END_ELEMENT_TYPE:
                    out.append("</").append(qname(prefixes, str(strings, buf.getInt(body)), str(strings, buf.getInt(body + 4)))).append('>');
                    break;
                case RES_XML_CDATA_TYPE:
                    // Text content is looked up by the string index at body and then escaped.
                    out.append(escape(str(strings, buf.getInt(body))));
                    break;
            }
            // Chunks of any type not handled above are skipped using their size.
            pos += size;
        }
        return out.toString();
    }

    /** Reads every string of a string pool chunk, in UTF-8 or UTF-16 as its flags say. */
    private static String[] readStringPool(ByteBuffer buf, int chunk) {
        // The string count is at chunk+8, the flags at chunk+16 and the start of the strings,
        // relative to the chunk, at chunk+20; the offset table follows the chunk header.
        int count = buf.getInt(chunk + 8);
        boolean utf8 = (buf.getInt(chunk + 16) & UTF8_FLAG) != 0;
        int stringsStart = chunk + buf.getInt(chunk + 20);
        int offsets = chunk + (buf.getShort(chunk + 2) & 0xffff);
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            // Each table entry is an offset counted from the start of the strings.
            int p = stringsStart + buf.getInt(offsets + i * 4);
            if (utf8) {
                // The UTF-16 length comes first and is skipped; the UTF-8 byte length follows.
                p += (buf.get(p) & 0x80) != 0 ? 2 : 1;
                int len = buf.get(p) & 0xff;
                // A byte length with its high bit set takes two bytes: for 0x81 0x05, len is (0x01
                // << 8) | 0x05 = 261.
                if ((len & 0x80) != 0) {
                    len = ((len & 0x7f) << 8) | (buf.get(p + 1) & 0xff);
                    p++;
                }
                // Decodes straight from the buffer's backing array; p + 1 skips the one-byte
                // length, or after p++ the second of two length bytes.
                result[i] = new String(buf.array(), p + 1, len, StandardCharsets.UTF_8);
            } else {
                // UTF-16 lengths count 16-bit units; a high bit set means a 32-bit length, so
                // 0x8001 0x0002 gives (1 << 16) | 2 = 65538 units.
                int len = buf.getShort(p) & 0xffff;
                if ((len & 0x8000) != 0) {
                    len = ((len & 0x7fff) << 16) | (buf.getShort(p + 2) & 0xffff);
                    p += 2;
                }
                // The byte count is twice the unit count; p + 2 skips the length unit, or after p
                // += 2 the second one.
                result[i] = new String(buf.array(), p + 2, len * 2, StandardCharsets.UTF_16LE);
            }
        }
        return result;
    }

    /** Prefers the raw string the attribute kept; otherwise formats the typed value. */
    private static String attributeValue(String[] strings, int raw, int type, int data) {
        // A negative or out-of-range raw index means there is no raw string, so the typed value is
        // formatted instead.
        if (raw >= 0 && raw < strings.length) {
            return strings[raw];
        }
        switch (type) {
            case TypedValue.TYPE_NULL:
            case TypedValue.TYPE_REFERENCE:
            case TYPE_DYNAMIC_REFERENCE:
                // The null type and reference data 0 become @null; any other reference prints as
                // @0x followed by eight hex digits.
                return data == 0 || type == TypedValue.TYPE_NULL ? "@null" : String.format(Locale.US, "@0x%08x", data);
            case TypedValue.TYPE_ATTRIBUTE:
                return String.format(Locale.US, "?0x%08x", data);
            case TypedValue.TYPE_STRING:
                return str(strings, data);
            case TypedValue.TYPE_FLOAT:
                return String.valueOf(Float.intBitsToFloat(data));
            case TypedValue.TYPE_DIMENSION:
                // complexToFloat turns the packed mantissa and radix into a number, and unit
                // appends the unit named by the low four bits.
                return TypedValue.complexToFloat(data) + unit(DIMENSION_UNITS, data);
            case TypedValue.TYPE_FRACTION:
                // Fractions are shown as a percentage, so a complex value of 0.5 prints as 50.0
                // followed by % or %p.
                return TypedValue.complexToFloat(data) * 100 + unit(FRACTION_UNITS, data);
            case TypedValue.TYPE_INT_DEC:
                return String.valueOf(data);
            case TypedValue.TYPE_INT_BOOLEAN:
                return data != 0 ? "true" : "false";
            default:
                // Colour types print as # with eight hex digits; any other unknown type prints as
                // plain hex.
                if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    return String.format(Locale.US, "#%08x", data);
                }
                return String.format(Locale.US, "0x%08x", data);
        }
    }

    private static String unit(String[] units, int complex) {
        // Unit codes past the end of the table give no suffix; for example, code 2 for a fraction.
        return (complex & 0xf) < units.length ? units[complex & 0xf] : "";
    }

    private static String qname(Map<String, String> prefixes, String uri, String name) {
        // A null URI, a URI with no live mapping, or an empty prefix all leave the name bare.
        String prefix = uri == null ? null : prefixes.get(uri);
        return prefix == null || prefix.isEmpty() ? name : prefix + ':' + name;
    }

    private static String str(String[] strings, int index) {
        // Any index outside the pool, negative ones included, gives null.
        return index >= 0 && index < strings.length ? strings[index] : null;
    }

    /** Escapes markup, keeps line breaks and tabs as references and drops other control chars. */
    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        // A null string yields an empty result.
        for (int i = 0; s != null && i < s.length(); i++) {
            char c = s.charAt(i);
            int entity = "&<>\"'".indexOf(c);
            if (entity >= 0) {
                sb.append(ENTITIES[entity]);
            } else if (c == '\n' || c == '\r' || c == '\t') {
                // Line breaks and tabs become numeric references, so a newline is written as
                // &#10;.
                sb.append("&#").append((int) c).append(';');
            } else if (c >= 0x20) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
