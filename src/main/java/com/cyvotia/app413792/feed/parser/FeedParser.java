/*
 * A namespace-aware SAX reader drives FeedHandler through the document. startElement checks the
 * root, tracks the path of open elements, opens entries and takes links and media from attributes.
 * characters gathers text, and endElement hands each finished value to the feed or to the open
 * entry. endEntry picks the entry's url, body and summary, and endDocument attaches the entry list
 * to the Feed. Inside description, summary and content, child tags are written back into the text
 * as markup. The static helpers escape text, make plain text and read dates.
 */
package com.cyvotia.app413792.feed.parser;

import android.text.Html;

import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.feed.components.Feed;
import com.cyvotia.app413792.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses RSS 2.0, RSS 1.0 (RDF) and Atom documents into a {@link Feed} and its {@link Entity}
 * list. A document that is not well-formed XML, or whose root is none of rss, rdf:RDF or feed,
 * throws SAXException, which the loaders report as a bad feed.
 */
public final class FeedParser extends com.cyvotia.app413792.feed.FeedParser {

	/**
	 * Namespace URIs are compared exactly, except NS_MEDIA, which is matched as a prefix. A feed
	 * that uses another URI for the same vocabulary is not recognised.
	 */
	static final String NS_RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	static final String NS_RSS1 = "http://purl.org/rss/1.0/";
	static final String NS_ATOM = "http://www.w3.org/2005/Atom";
	static final String NS_ATOM03 = "http://purl.org/atom/ns#";
	static final String NS_CONTENT = "http://purl.org/rss/1.0/modules/content/";
	static final String NS_DC = "http://purl.org/dc/elements/1.1/";
	static final String NS_MEDIA = "http://search.yahoo.com/mrss";
	static final String NS_GEORSS = "http://www.georss.org/georss";
	static final String NS_GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";
	static final String NS_ITUNES = "http://www.itunes.com/dtds/podcast-1.0.dtd";

	public FeedParser() {
	}

	@Override
	public final Feed parse(String uri, InputStream inputStream) throws SAXException, ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Without namespace awareness, ns would be empty and the RDF, Atom and module checks would
		// all fail.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();

		// A new handler for each parse, so no state carries over between documents.
		FeedHandler handler = new FeedHandler(uri);
		reader.setContentHandler(handler);
		try {
			reader.parse(new InputSource(inputStream));
		} catch (IOException e) {
			// IOExceptions from the stream are wrapped, so callers handle one exception type.
			throw new SAXException(e);
		}
		// Non-null on a normal return: every document has a root, and a wrong root throws in
		// startElement.
		return handler.feed;
	}

	/**
	 * Collects the feed while the document is read.
	 */
	static final class FeedHandler extends DefaultHandler {

		/**
		 * The document uri. It becomes Feed.url, the base for resolve and the fallback base url.
		 */
		private String uri;
		Feed feed;
		private List entries = new ArrayList();
		/**
		 * Urls already taken by an entry of this document; endEntry uses it to drop repeats.
		 */
		private Set keys = new HashSet();
		/**
		 * Stack of the local names of open elements, not counting captured markup. Its top is the
		 * parent of the element being opened.
		 */
		private List path = new ArrayList();
		private StringBuilder text = new StringBuilder();

		// markup inside description/content/summary is kept as text
		private boolean captureMarkup = false;
		/**
		 * Depth of elements opened inside the captured field. 0 means the text belongs to the
		 * field itself.
		 */
		private int nested = 0;

		private String feedAuthor;
		private Entity current;
		/**
		 * Values held until endEntry decides where each goes. They are reset when an entry opens;
		 * key starts as rdf:about and is replaced by guid or id.
		 */
		private String key, description, summary, content, updated;
		/**
		 * True inside an Atom author element, so its name child is taken as the author and not
		 * read as another field.
		 */
		private boolean inAuthor;

		FeedHandler(String uri) {
			this.uri = uri;
		}

		@Override
		public final void startElement(String ns, String local, String qName, Attributes attrs) throws SAXException {
			// Inside a markup field, child tags are written into text with escaped attribute
			// values and are not pushed on path.
			if (captureMarkup) {
				nested++;
				text.append('<').append(qName);
				for (int i = 0; i < attrs.getLength(); i++) {
					text.append(' ').append(attrs.getQName(i)).append("=\"")
						.append(escape(attrs.getValue(i))).append('"');
				}
				text.append('>');
				return;
			}
			// Text is also cleared at end tags, so each element's value is the text after its last
			// child.
			text.setLength(0);

			// The first element decides the format: rss without a namespace, rdf:RDF, or an Atom
			// 1.0 or 0.3 feed.
			if (feed == null) {
				boolean rss = "rss".equals(local) && ns.length() == 0;
				boolean rdf = "RDF".equals(local) && NS_RDF.equals(ns);
				boolean atom = "feed".equals(local) && (NS_ATOM.equals(ns) || NS_ATOM03.equals(ns));
				if (!rss && !rdf && !atom) {
					throw new SAXException("Not a feed document, root element [" + qName + "]");
				}
				feed = new Feed();
				feed.setUrl(uri);
			}
			String parent = path.isEmpty() ? null : (String) path.get(path.size() - 1);
			path.add(local);

			// Only an item or entry that opens while no entry is open starts a new Entity.
			if (isCore(ns) && ("item".equals(local) || "entry".equals(local)) && current == null) {
				current = new Entity();
				description = summary = content = updated = null;
				// RSS 1.0 items carry their key as rdf:about
				key = attrs.getValue(NS_RDF, "about");
			} else if ("author".equals(local) && isAtom(ns)) {
				inAuthor = true;
			} else if ("link".equals(local) && isAtom(ns)) {
				String rel = attrs.getValue("rel");
				String href = resolve(attrs.getValue("href"));
				if (current != null) {
					if (!"entry".equals(parent) && !"item".equals(parent)) {
						// links of an entry's source element are not the entry's
					} else if (rel == null || "alternate".equals(rel)) {
						// The first alternate link wins, and later ones are ignored.
						if (current.getLink() == null) {
							current.setLink(href);
						}
					} else if ("enclosure".equals(rel)) {
						// Atom enclosure links go through media like RSS enclosures. Other rels,
						// such as self, are ignored.
						media(href, attrs.getValue("type"), null);
					}
				} else if ((rel == null || "alternate".equals(rel)) && feed.getLink() == null) {
					feed.setLink(href);
				}
			} else if (current != null && "enclosure".equals(local) && ns.length() == 0) {
				media(resolve(attrs.getValue("url")), attrs.getValue("type"), null);
			} else if (current != null && ns.startsWith(NS_MEDIA)) {
				if ("thumbnail".equals(local)) {
					if (current.getThumbnailUrl() == null) {
						current.setThumbnailUrl(resolve(attrs.getValue("url")));
					}
				} else if ("content".equals(local)) {
					// medium is the fallback when the item has no usable type.
					media(resolve(attrs.getValue("url")), attrs.getValue("type"), attrs.getValue("medium"));
				}
			} else if (current != null && "image".equals(local) && NS_ITUNES.equals(ns)) {
				if (current.getImageUrl() == null) {
					current.setImageUrl(resolve(attrs.getValue("href")));
				}
			}

			// Capture starts after the field's own start tag, so that tag is not written into the
			// text.
			if (current != null && isMarkupField(ns, local)) {
				captureMarkup = true;
				nested = 0;
			}
		}

		@Override
		public final void characters(char[] ch, int start, int length) {
			// Text inside a captured child element is escaped again, so it stays text when the
			// result is read as HTML. Text directly in the field is kept as the parser gives it,
			// already unescaped: a description holding &lt;b&gt;x&lt;/b&gt; yields <b>x</b>.
			if (captureMarkup && nested > 0) {
				text.append(escape(new String(ch, start, length)));
			} else {
				text.append(ch, start, length);
			}
		}

		@Override
		public final void endElement(String ns, String local, String qName) {
			// Closes a captured child element: writes its end tag and leaves path and the other
			// state alone.
			if (captureMarkup && nested > 0) {
				nested--;
				text.append("</").append(qName).append('>');
				return;
			}
			// Reaching this point with capture on means the field itself is closing.
			captureMarkup = false;

			String value = text.toString().trim();
			text.setLength(0);
			path.remove(path.size() - 1);
			String parent = path.isEmpty() ? null : (String) path.get(path.size() - 1);

			// Inside an entry every element goes to endEntryElement, including the entry's own
			// closing tag.
			if (current != null) {
				endEntryElement(ns, local, parent, value);
			} else if (isCore(ns) && ("channel".equals(parent) || "feed".equals(parent))) {
				if ("title".equals(local)) {
					feed.setTitle(value);
				} else if ("link".equals(local) && value.length() > 0 && feed.getLink() == null) {
					feed.setLink(resolve(value));
				} else if ("description".equals(local) || "subtitle".equals(local) || "tagline".equals(local)) {
					feed.setDescription(value);
				}
			} else if (inAuthor && "name".equals(local) && "author".equals(parent)) {
				// A feed-level Atom author name, used for entries that name no author.
				feedAuthor = value;
			}
			// Cleared last, so the name element above was still read as being inside the author.
			if ("author".equals(local) && isAtom(ns)) {
				inAuthor = false;
			}
		}

		private void endEntryElement(String ns, String local, String parent, String value) {
			// core elements count only as direct children of the item/entry
			boolean core = isCore(ns) && ("item".equals(parent) || "entry".equals(parent));
			if (isCore(ns) && ("item".equals(local) || "entry".equals(local))) {
				endEntry();
			} else if (inAuthor) {
				if ("name".equals(local) && current.getAuthorName() == null) {
					current.setAuthorName(value);
				}
			} else if (value.length() == 0) {
				return;
			} else if (core && "title".equals(local)) {
				current.setTitle(value);
			} else if (core && "link".equals(local) && !isAtom(ns)) {
				current.setLink(resolve(value));
			} else if ((core && ("guid".equals(local) || "id".equals(local)))) {
				key = value;
			} else if (core && "description".equals(local)) {
				description = value;
			} else if (core && "summary".equals(local)) {
				summary = value;
			} else if ((core && "content".equals(local)) || (NS_CONTENT.equals(ns) && "encoded".equals(local))) {
				content = value;
			} else if ((core && ("pubDate".equals(local) || "published".equals(local) || "issued".equals(local)))
					|| (NS_DC.equals(ns) && "date".equals(local))) {
				// A date that cannot be parsed sets pubdate to null, even over an earlier good
				// date.
				current.setPubdate(parseDate(value));
			} else if (core && ("updated".equals(local) || "modified".equals(local))) {
				// Kept aside and used by endEntry only when no publication date was found.
				updated = value;
			} else if ((core && "author".equals(local)) || (NS_DC.equals(ns) && "creator".equals(local))
					|| (NS_ITUNES.equals(ns) && "author".equals(local))) {
				if (current.getAuthorName() == null) {
					current.setAuthorName(value);
				}
			} else if (NS_GEORSS.equals(ns) && "point".equals(local)) {
				// Splitting on spaces or commas reads both "45.25 -75.5" and "45.25,-75.5" as lat
				// 45.25 and long -75.5. The parts are stored without checking.
				String[] parts = value.split("[\\s,]+");
				if (parts.length >= 2) {
					current.setGeoPointLat(parts[0]);
					current.setGeoPointLong(parts[1]);
				}
			} else if (NS_GEO.equals(ns) && "lat".equals(local)) {
				current.setGeoPointLat(value);
			} else if (NS_GEO.equals(ns) && ("long".equals(local) || "lon".equals(local))) {
				current.setGeoPointLong(value);
			}
		}

		/**
		 * Keys the entry by its link, else its guid/id, else its title, and fills content and summary
		 * from whichever of content, description and summary the entry had.
		 */
		private void endEntry() {
			Entity entity = current;
			// current is cleared first, so the elements that follow are read at feed level again.
			current = null;

			if (entity.getPubdate() == null && updated != null) {
				entity.setPubdate(parseDate(updated));
			}
			if (entity.getAuthorName() == null) {
				entity.setAuthorName(feedAuthor);
			}

			String url = entity.getLink();
			if (StringUtils.isBlank(url)) {
				url = key;
			}
			if (StringUtils.isBlank(url)) {
				url = entity.getTitle();
			}
			entity.setUrl(url);
			// the url is the entry's key in the database: an entry without one is dropped and a
			// repeated one is kept once
			if (StringUtils.isBlank(url) || !keys.add(url)) {
				return;
			}

			String body = content;
			if (body == null) {
				// For example, an RSS item with only a description gets that text as its content
				// and, as plain text, as its summary.
				body = description != null ? description : summary;
			}
			entity.setContent(body != null ? body : "");

			String brief = summary != null ? summary : (description != null ? description : content);
			entity.setSummary(brief != null ? plainText(brief) : null);

			entries.add(entity);
		}

		@Override
		public final void endDocument() {
			if (feed != null) {
				// The document uri is the base url when neither a channel link nor an Atom
				// alternate link was given.
				feed.setBaseUrl(feed.getLink() != null ? feed.getLink() : uri);
				// Every parsed feed gets a list, which may be empty.
				feed.setEntries(entries);
			}
		}

		/**
		 * Sorts an enclosure or media item into the image, audio or video url by its MIME type,
		 * or by its media medium when no type is given.
		 */
		private void media(String url, String type, String medium) {
			if (StringUtils.isBlank(url)) {
				return;
			}
			String kind = medium;
			// A type with a slash after at least one character wins over medium: "audio/mpeg"
			// gives audio. A type without a slash leaves medium in charge.
			if (type != null && type.indexOf('/') > 0) {
				kind = type.substring(0, type.indexOf('/')).toLowerCase(Locale.ENGLISH);
			}
			// The first url of each kind wins. Other kinds, such as application, are dropped.
			if ("image".equals(kind)) {
				if (current.getImageUrl() == null) {
					current.setImageUrl(url);
				}
			} else if ("audio".equals(kind)) {
				if (current.getPlayableAudioUrl() == null) {
					current.setPlayableAudioUrl(url);
				}
			} else if ("video".equals(kind)) {
				if (current.getPlayableVideoUrl() == null) {
					current.setPlayableVideoUrl(url);
				}
			}
		}

		private String resolve(String href) {
			if (href == null) {
				return null;
			}
			href = href.trim();
			try {
				// A relative href is resolved against the document uri, not against the feed link.
				// An href or uri that cannot be parsed as a URI throws into the catch, and the
				// trimmed href is kept.
				if (uri != null && !new URI(href).isAbsolute()) {
					return new URI(uri).resolve(href).toString();
				}
			} catch (Exception e) {
				// not a URI; kept as given
			}
			return href;
		}

		private static boolean isAtom(String ns) {
			return NS_ATOM.equals(ns) || NS_ATOM03.equals(ns);
		}

		private static boolean isCore(String ns) {
			// The empty namespace is RSS 2.0. RSS 1.0 and both Atom namespaces share these element
			// names.
			return ns.length() == 0 || NS_RSS1.equals(ns) || isAtom(ns);
		}

		private static boolean isMarkupField(String ns, String local) {
			return (isCore(ns) && ("description".equals(local) || "summary".equals(local) || "content".equals(local)))
					|| (NS_CONTENT.equals(ns) && "encoded".equals(local));
		}
	}

	static String escape(String s) {
		// & is replaced first; otherwise the & of the entities made by the later replacements
		// would be escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * The list row shows the summary as plain text: markup and entities are turned into text.
	 */
	static String plainText(String html) {
		String s = Html.fromHtml(html).toString();
		// fromHtml stands an image in as the object replacement character U+FFFC, which becomes a
		// space here. Runs of whitespace collapse to one space.
		return s.replace('\uFFFC', ' ').replaceAll("\\s+", " ").trim();
	}

	/**
	 * Tried in order: the day name is optional, the seconds are optional in two patterns, both
	 * numeric and named zones are accepted, and the last pattern reads a date with no time.
	 */
	private static final String[] RFC822 = {
		"EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm:ss Z",
		"d MMM yyyy HH:mm:ss z", "EEE, d MMM yyyy HH:mm Z", "EEE, d MMM yyyy HH:mm z", "EEE, d MMM yyyy" };

	/**
	 * Reads RFC 822 dates (RSS 2.0) and ISO 8601 / RFC 3339 dates (Atom, dc:date). Returns null
	 * when none fits.
	 */
	static Date parseDate(String value) {
		String s = value.trim();
		// A digit first and a '-' at index 4 marks an ISO date such as yyyy-MM-dd; anything else
		// is tried as RFC 822.
		if (s.length() > 4 && Character.isDigit(s.charAt(0)) && s.charAt(4) == '-') {
			return parseIsoDate(s);
		}
		for (int i = 0; i < RFC822.length; i++) {
			try {
				// A new formatter each time, as SimpleDateFormat instances are not thread-safe.
				// GMT only matters for the pattern without a zone.
				SimpleDateFormat f = new SimpleDateFormat(RFC822[i], Locale.ENGLISH);
				f.setTimeZone(TimeZone.getTimeZone("GMT"));
				// parse(String) matches from the start and ignores trailing text, so the first
				// pattern that fits a prefix wins.
				return f.parse(s);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	private static Date parseIsoDate(String s) {
		try {
			// A date-only value is read as midnight GMT.
			if (s.length() == 10) {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
				f.setTimeZone(TimeZone.getTimeZone("GMT"));
				return f.parse(s);
			}
			String zone = "+0000";
			if (s.endsWith("Z") || s.endsWith("z")) {
				s = s.substring(0, s.length() - 1);
			} else {
				// The date's own hyphens are at indexes 4 and 7, so only a sign after index 10
				// starts an offset. "+05:30" becomes "+0530" for the Z pattern.
				int sign = Math.max(s.lastIndexOf('+'), s.lastIndexOf('-'));
				if (sign > 10) {
					zone = s.substring(sign).replace(":", "");
					s = s.substring(0, sign);
				}
			}
			int dot = s.indexOf('.');
			// Fractional seconds are dropped, so the result is in whole seconds.
			if (dot > 0) {
				s = s.substring(0, dot);
			}
			// yyyy-MM-ddTHH:mm is exactly 16 characters, so a longer value has seconds.
			String pattern = s.length() > 16 ? "yyyy-MM-dd'T'HH:mm:ssZ" : "yyyy-MM-dd'T'HH:mmZ";
			// A space between the date and the time is read as the T separator.
			return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(s.replace(' ', 'T') + zone);
		} catch (ParseException e) {
			// ISO text that cannot be parsed gives null, the same as the RFC 822 path.
			return null;
		}
	}
}
