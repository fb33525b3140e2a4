package com.velsalin.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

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

		assertEquals(1, new DataAccess().log(TSqlConnection.connect(URL, "root", ""), message));

		try (Connection con = TSqlConnection.connect(URL, "root", "")) {
			PreparedStatement ps = con.prepareStatement("select seqnumber, sourceaddr, destaddr, (select seq from smsseq) from smsin where messagetext = ?");
			ps.setString(1, body);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals(rs.getLong(4), rs.getLong(1));
			assertEquals("alert@mailer.example", rs.getString(2));
			assertEquals("recipient@mailer.example", rs.getString(3));
			ps = con.prepareStatement("delete from smsin where messagetext = ?");
			ps.setString(1, body);
			ps.executeUpdate();
		}
	}
}
