/*
 * Tests DbDao's static storage directly under Robolectric, without the shared test base: a
 * URL-keyed cache that keeps only the latest answer, and a collection store keyed by article id.
 */
package com.example.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.model.InfoCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class DbDaoTest {

	@Test
	public void theCacheKeepsTheLastAnswerOfEachUrl() {
		// An unknown key reads as the empty string, not null.
		assertEquals("", DbDao.getCache("a"));
		DbDao.saveCache("a", "first");
		DbDao.saveCache("b", "other");
		DbDao.saveCache("a", "second");
		assertEquals("second", DbDao.getCache("a"));
		assertEquals("other", DbDao.getCache("b"));
		// ShadowCloseGuard records objects that were released without being closed; a message
		// naming a Cursor means a query left one open.
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
		}
	}

	@Test
	public void theCollectionHoldsAnArticleOnceUntilItIsDeleted() {
		DbDao.saveCollection(new InfoCollection("u1", "first", 1, false));
		// This has the same article id as the first entry, so the count stays at two and the first
		// title is kept.
		DbDao.saveCollection(new InfoCollection("u2", "again", 1, false));
		DbDao.saveCollection(new InfoCollection("u3", "third", 3, false));
		assertEquals(2, DbDao.getAllCollections().size());
		assertEquals("first", DbDao.getCollection(1).getTitle());
		// A missing article yields an object with artId 0 rather than null.
		assertEquals(0, DbDao.getCollection(2).getArtId());
		DbDao.deleteCollection(DbDao.getCollection(1));
		assertEquals(1, DbDao.getAllCollections().size());
		assertEquals(3, DbDao.getAllCollections().get(0).getArtId());
	}
}
