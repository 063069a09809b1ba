/*
 * The parser test feeds XML through FeedParser, from a stub file or an in-memory string, and
 * checks the Entity fields it derives. The script test runs an XML statement file against an
 * in-memory SQLite database, then upgrades a version 1 database through DatabaseHelper. The trim
 * test seeds the app's database, launches the splash and waits for the start-up clean-up. The
 * helpers at the end read table names, column names and single counts directly from SQLite.
 */
package com.cyvotia.app413792;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app413792.db.DatabaseHelper;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.feed.components.Feed;
import com.cyvotia.app413792.feed.parser.FeedParser;
import com.cyvotia.app413792.script.SqliteScriptRunner;
import com.cyvotia.app413792.script.StatementFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/** Feed parsing (RSS 2.0, RSS 1.0, Atom), the database scripts' dependencies and upgrade, and trimming read entries. */
public class FeedDataTest extends AppTest {

    @Test
    public void parsesRss2RdfAndAtomAndRejectsMalformed() throws Exception {
        // Reads the stub file straight from disk; the URI passed is the one the backend serves it
        // at.
        Feed rss = new FeedParser().parse("http://localhost:8413/feeds/news.xml", new FileInputStream("stubs/backend/www/feeds/news.xml"));
        assertEquals("Harbour News", rss.getTitle());
        List entries = rss.getEntries();
        assertEquals(3, entries.size());
        Entity ferry = (Entity) entries.get(0);
        // For this RSS 2.0 item, the entity's url and link are the same address.
        assertEquals("http://localhost:8413/news/ferry.html", ferry.getUrl());
        assertEquals("http://localhost:8413/news/ferry.html", ferry.getLink());
        assertEquals("Ann Reed", ferry.getAuthorName());
        // Dates are compared as Date instants, however the feed writes its time zone.
        assertEquals(date("2026-12-14T09:00:00Z"), ferry.getPubdate());
        assertEquals("The winter timetable starts on Monday.", ferry.getSummary());
        assertEquals("http://localhost:8413/images/ferry.png", ferry.getThumbnailUrl());
        // Geo coordinates are kept as the text from the feed, not as numbers.
        assertEquals("59.9139", ferry.getGeoPointLat());
        assertEquals("10.7522", ferry.getGeoPointLong());
        // Entry 1 has a playable audio URL and entry 2 a playable video URL.
        assertEquals("http://localhost:8413/media/interview.mp3", ((Entity) entries.get(1)).getPlayableAudioUrl());
        assertEquals("http://localhost:8413/media/pier.mp4", ((Entity) entries.get(2)).getPlayableVideoUrl());
        // An item is keyed by its link before a guid that is no permalink.
        Feed keyed = parse("http://h/rss.xml", "<rss version='2.0'><channel><title>H</title><item><title>Harbour master</title>"
                + "<link>http://h/stories/harbour.html</link><guid isPermaLink='false'>urn:harbour-master</guid></item></channel></rss>");
        assertEquals("http://h/stories/harbour.html", ((Entity) keyed.getEntries().get(0)).getUrl());

        // RSS 1.0: the default namespace is RSS 1.0, and the dc: and content: modules supply the
        // author, date and body.
        Feed rdf = parse("http://h/rdf.xml", "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
                + " xmlns='http://purl.org/rss/1.0/' xmlns:dc='http://purl.org/dc/elements/1.1/'"
                + " xmlns:content='http://purl.org/rss/1.0/modules/content/'>"
                + "<channel rdf:about='http://h/'><title>Tides</title><link>http://h/</link></channel>"
                + "<item rdf:about='http://h/tide/1'><title>High tide</title><link>http://h/tide/1.html</link>"
                + "<description>&lt;p&gt;At &lt;b&gt;noon&lt;/b&gt;&lt;/p&gt;</description><dc:creator>Dan Kay</dc:creator>"
                + "<dc:date>2026-12-10T12:00:00+01:00</dc:date><content:encoded>&lt;p&gt;Full&lt;/p&gt;</content:encoded></item>"
                + "</rdf:RDF>");
        assertEquals("Tides", rdf.getTitle());
        Entity tide = (Entity) rdf.getEntries().get(0);
        assertEquals("http://h/tide/1.html", tide.getUrl());
        assertEquals("http://h/tide/1.html", tide.getLink());
        assertEquals("High tide", tide.getTitle());
        assertEquals("Dan Kay", tide.getAuthorName());
        // A dc:date of 12:00 at +01:00 is the instant 11:00 UTC.
        assertEquals(date("2026-12-10T11:00:00Z"), tide.getPubdate());
        // content:encoded is unescaped once and kept as HTML.
        assertEquals("<p>Full</p>", tide.getContent());
        // The description unescapes to <p>At <b>noon</b></p>, and its tags are stripped, leaving
        // At noon.
        assertEquals("At noon", tide.getSummary());

        Feed atom = parse("http://h/log/atom.xml", "<feed xmlns='http://www.w3.org/2005/Atom'><title>Pier log</title>"
                + "<link href='http://h/log/'/><author><name>Eve Lund</name></author>"
                + "<entry><id>urn:pier:1</id><title>Pier opens</title><link rel='alternate' href='entries/1.html'/>"
                + "<link rel='enclosure' type='video/mp4' href='http://h/m/pier.mp4'/><updated>2026-12-11T09:30:00Z</updated>"
                + "<summary type='html'>Opening &lt;i&gt;today&lt;/i&gt;</summary>"
                + "<content type='xhtml'><div xmlns='http://www.w3.org/1999/xhtml'><p>Body</p></div></content></entry></feed>");
        assertEquals("Pier log", atom.getTitle());
        Entity pier = (Entity) atom.getEntries().get(0);
        // The relative alternate href entries/1.html is resolved into an absolute URL under the
        // log's directory.
        assertEquals("http://h/log/entries/1.html", pier.getUrl());
        assertEquals("http://h/log/entries/1.html", pier.getLink());
        // The entry has no author of its own, so the feed-level author is used.
        assertEquals("Eve Lund", pier.getAuthorName());
        assertEquals(date("2026-12-11T09:30:00Z"), pier.getPubdate());
        // The html summary has its i tags stripped.
        assertEquals("Opening today", pier.getSummary());
        // xhtml content keeps its markup but loses the xmlns declaration on the div.
        assertEquals("<div><p>Body</p></div>", pier.getContent());
        assertEquals("http://h/m/pier.mp4", pier.getPlayableVideoUrl());
        // An enclosure of type video/mp4 fills only the video URL.
        assertNull(pier.getPlayableAudioUrl());

        // One string is not well-formed XML, and the other is well-formed but not a feed; both
        // must throw SAXException.
        for (String bad : new String[] {"<rss><channel><item><title>x</channel></rss>", "<html><body/></html>"}) {
            try {
                parse("http://h/bad.xml", bad);
                fail(bad);
            } catch (SAXException expected) {
            }
        }
    }

    /** Dependent statements run only as checks; a statement runs when its check's condition holds. */
    @Test
    public void scriptRunnerHonoursDependencies() throws Exception {
        // The shared opening of every check statement; each check then adds its own id, type,
        // condition and result.
        String check = "<statement dependent='true' mode='select' ";
        String xml = "<statements><statement id='t' mode='update'>CREATE TABLE t (a INTEGER)</statement>"
                + check + "id='has_a' type='bool' condition='column_exists' column_name='a' result='true'>SELECT * FROM t LIMIT 0</statement>"
                + check + "id='lacks_b' type='bool' condition='column_exists' column_name='b' result='false'>SELECT * FROM t LIMIT 0</statement>"
                + check + "id='lacks_a' type='bool' condition='column_exists' column_name='a' result='false'>SELECT * FROM t LIMIT 0</statement>"
                + check + "id='no_rows' type='bool' condition='exists' result='false'>SELECT * FROM t</statement>"
                + check + "id='count_0' type='integer' condition='equal' result='0'>SELECT 'n', COUNT(*) FROM t</statement>"
                + check + "id='count_gt_0' type='integer' condition='greaterthan' result='0'>SELECT 'n', COUNT(*) FROM t</statement>"
                + check + "id='is_true' type='bool' condition='equal' result='true'>SELECT 'b', 1</statement>"
                + check + "id='string' type='string' condition='equal' result='x'>SELECT 's', 'x'</statement>"
                + "<statement id='never' dependent='true' mode='update'>CREATE TABLE never (x)</statement>"
                + "<statement id='c1' depends='has_a' mode='update'>CREATE TABLE c1 (x)</statement>"
                + "<statement id='c2' depends='lacks_b' mode='update'>CREATE TABLE c2 (x)</statement>"
                + "<statement id='c3' depends='lacks_a' mode='update'>CREATE TABLE c3 (x)</statement>"
                + "<statement id='c4' depends='no_rows' mode='update'>CREATE TABLE c4 (x)</statement>"
                + "<statement id='c5' depends='count_0' mode='update'>CREATE TABLE c5 (x)</statement>"
                + "<statement id='c6' depends='count_gt_0' mode='update'>CREATE TABLE c6 (x)</statement>"
                + "<statement id='c7' depends='is_true' mode='update'>CREATE TABLE c7 (x)</statement>"
                + "<statement id='c8' depends='string' mode='update'>CREATE TABLE c8 (x)</statement>"
                + "<statement id='c9' depends='absent' mode='update'>CREATE TABLE c9 (x)</statement>"
                // an unknown type or condition skips its child; an unknown mode falls back to select
                + check + "id='bad_type' type='boolean' condition='exists' result='true'>SELECT 1</statement>"
                + check + "id='bad_cond' type='bool' condition='present' result='true'>SELECT 1</statement>"
                + "<statement dependent='true' mode='Select' id='bad_mode' type='bool' condition='exists' result='true'>SELECT 1</statement>"
                + "<statement id='c10' depends='bad_type' mode='update'>CREATE TABLE c10 (x)</statement>"
                + "<statement id='c11' depends='bad_cond' mode='update'>CREATE TABLE c11 (x)</statement>"
                + "<statement id='c12' depends='bad_mode' mode='update'>CREATE TABLE c12 (x)</statement></statements>";
        // An in-memory database, so nothing is left on disk.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        int ran = new SqliteScriptRunner(db, "unused").runStatements(
                StatementFile.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getStatements());
        // Eight update statements run. They are t; c1 because a exists; c2 because b is missing;
        // c4 because the table is empty; c5 because a count of 0 equals 0; c7 because 1 equals
        // true; c9 because an unknown dependency id does not block it; and c12 because mode Select
        // falls back to select and SELECT 1 returns a row. c3, c6, c8, c10 and c11 are blocked,
        // never is dependent and does not run, and checks are not counted.
        assertEquals(8, ran);
        // TreeSet orders names as strings, so c12 sorts between c1 and c2.
        assertEquals("[c1, c12, c2, c4, c5, c7, c9, t]", tables(db).toString());
        db.close();

        // db_update.xml on an upgrade brings a database from before status, date_modified,
        // base_url and FeedEntity up to the schema
        Application app = RuntimeEnvironment.getApplication();
        // A database at version 1 holding only the old Feed and Entity tables.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("old.db"), null);
        old.execSQL("CREATE TABLE Feed (id INTEGER PRIMARY KEY AUTOINCREMENT, url VARCHAR NOT NULL UNIQUE, title VARCHAR)");
        old.execSQL("CREATE TABLE Entity (url VARCHAR NOT NULL PRIMARY KEY, title VARCHAR)");
        old.setVersion(1);
        old.close();
        // Asking for version 2 makes the helper run its upgrade when getWritableDatabase opens the
        // file.
        DatabaseHelper helper = new DatabaseHelper(app, "old.db", 2);
        SQLiteDatabase upgraded = helper.getWritableDatabase();
        assertTrue(columns(upgraded, "Entity").containsAll(java.util.Arrays.asList("status", "date_modified")));
        assertTrue(columns(upgraded, "Feed").contains("base_url"));
        assertTrue(tables(upgraded).contains("FeedEntity"));
        // The upgrade also creates the idx_entity_status index.
        assertEquals(1, count(upgraded, "SELECT COUNT(*) FROM sqlite_master WHERE name='idx_entity_status'"));
        helper.close();
    }

    /** At start, DatabaseModule's FeedRefreshTask deletes read entries beyond max.entries (100). */
    @Test
    public void startTrimsReadEntriesBeyondMax() throws Exception {
        // Version 1 on a new file creates the app's full schema in cyvotia.db before the app
        // starts.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "cyvotia.db", 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO Feed (url) VALUES (?)", new Object[] {"http://h/feed"});
        // Creates 104 entries, e0 to e103, all linked to feed 1; the first 103 are read (status
        // 1), and e103 is unread.
        for (int i = 0; i < 104; i++) {
            db.execSQL("INSERT INTO Entity (url, status) VALUES (?, ?)", new Object[] {"e" + i, i < 103 ? 1 : 0});
            db.execSQL("INSERT INTO FeedEntity (feed_id, entity_id) VALUES (1, ?)", new Object[] {"e" + i});
        }
        // Closed so that the app opens the file itself when it starts.
        helper.close();

        Activity splash = Host.launch();
        final SQLiteDatabase live = AppContainer.getInstance().getDatabaseModule().getDbHelper().getReadableDatabase();
        // Trimming leaves 100 read entries, so 3 of the 103 read entries are deleted.
        assertTrue(Host.await(() -> count(live, "SELECT COUNT(*) FROM Entity WHERE status=1") == 100, 15000));
        // The unread entry is not trimmed.
        assertEquals(1, count(live, "SELECT COUNT(*) FROM Entity WHERE url='e103' AND status=0"));
        // Links drop from 104 to 101 along with the three deleted entries, and no link is left
        // pointing at a missing entity.
        assertEquals(101, count(live, "SELECT COUNT(*) FROM FeedEntity WHERE feed_id=1"));
        assertEquals(0, count(live, "SELECT COUNT(*) FROM FeedEntity WHERE entity_id NOT IN (SELECT url FROM Entity)"));
        // The splash moves on here, so its timer does not fire (and close the feed loads) in the next test.
        assertNotNull(Host.awaitStarted(splash, 15000));
    }

    private static Feed parse(String uri, String xml) throws Exception {
        // The string is parsed from its UTF-8 bytes, just as a file stream would be.
        InputStream in = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
        return new FeedParser().parse(uri, in);
    }

    /**
     * Parses an ISO-8601 instant ending in Z into a Date.
     */
    private static Date date(String iso) {
        return Date.from(java.time.Instant.parse(iso));
    }

    private static TreeSet<String> tables(SQLiteDatabase db) {
        TreeSet<String> names = new TreeSet<String>();
        // Lists user tables only, leaving out SQLite's own tables and android_metadata, which
        // Android adds to its databases.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        // table_info returns one row per column, and its name column holds the column's name.
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        List<String> names = new java.util.ArrayList<String>();
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return names;
    }

    /**
     * Reads the first column of the first row, so the SQL must return at least one row, as a plain
     * COUNT(*) always does.
     */
    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
