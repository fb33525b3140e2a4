/*
 * Checks on a live MariaDB alertdb that DataAccess.log stores a Message as one smsin row numbered
 * with smsseq's value, holding the sender, the recipient and a 24-hour local time. The nanoTime in
 * the body makes the row unique for lookup and deletion.
 */
package com.velsalin.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.Test;

import tsql.TSqlConnection;

public class DataAccessTest {
	static final String URL = "jdbc:mariadb://127.0.0.1:3306/alertdb";

	@Test
	public void logWritesOneRowUnderTheNextSequence() throws Exception {
		String body = "DataAccessTest " + System.nanoTime();
		Message message = new Message();
		message.setMessageFrom("alert@mailer.example");
		message.setMessageTo("recipient@mailer.example");
		message.setMessageBody(body);

		// Logged in the afternoon, local time: the stored time is on the 24-hour clock
		TimeZone zone = TimeZone.getDefault();
		// The offset makes the local hour 15 for any UTC hour h. For h=9, (15-9+36)%24-12 = 6, and
		// UTC+6 reads 15:00. The +36 keeps the % operand positive, and the -12 keeps the offset
		// within -12..11.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12)));
		// Made while the shifted zone is the default, so it keeps that zone even after the default
		// is restored.
		SimpleDateFormat local = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			assertEquals(1, new DataAccess().log(TSqlConnection.connect(URL, "root", ""), message));
		} finally {
			TimeZone.setDefault(zone);
		}

		try (Connection con = TSqlConnection.connect(URL, "root", "")) {
			PreparedStatement ps = con.prepareStatement("select seqnumber, sourceaddr, destaddr, (select seq from smsseq), smsdate from smsin where messagetext = ?");
			ps.setString(1, body);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals(rs.getLong(4), rs.getLong(1));
			assertEquals("alert@mailer.example", rs.getString(2));
			assertEquals("recipient@mailer.example", rs.getString(3));
			assertEquals(System.currentTimeMillis(), local.parse(rs.getString(5)).getTime(), 60000);
			ps = con.prepareStatement("delete from smsin where messagetext = ?");
			ps.setString(1, body);
			ps.executeUpdate();
		}
	}
}
