/*
 * Records outbound SMS rows in the smsin table through JDBC. log first claims a number from the
 * smsseq counter table through getNextSequence. It then inserts the message using that number both
 * as seqnumber and as the tail of smskey, and closes the caller's connection when done. Errors are
 * printed and turned into a -1 return rather than thrown.
 */
package com.velsalin.alert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataAccess {
	/**
	 * Increments the counter and then reads it back, so the value returned is the one just
	 * claimed. If the select finds no row, the update's row count is returned instead; -1 comes
	 * back only when a statement fails before that point.
	 */
	private long getNextSequence(Connection con){
		ResultSet rs = null;
		Statement stmt = null;
		PreparedStatement ps = null;
		String sql = "update smsseq set seq=seq+1";
		long result = -1;
		
		try{
			String sql2 = "select seq from smsseq";
			
			ps = con.prepareStatement(sql);
			result = ps.executeUpdate();

			stmt = con.createStatement();
			rs = stmt.executeQuery(sql2);
			if (rs.next())	{
				result = rs.getLong(1);
			}
						
		}catch(Exception ee){
			System.out.println("SQL::setRecord() Error -- "+ee);
		}finally{
			try{
				if(rs != null)rs.close();
				if(stmt != null)stmt.close();
				if(ps != null)ps.close();
			} catch(SQLException e){
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * The mobile argument is the LIKE pattern, and each row's mpattern is matched against it.
	 * Returns the nodeid of the first matching row, or -1 when none matches or the query fails.
	 */
	private int getRoute(Connection con, String mobile){
		ResultSet rs = null;
		PreparedStatement ps = null;
		String sql = "select nodeid from smsroute where mpattern like ?";
		int result = -1;
		
		try{
			ps = con.prepareStatement(sql);
			ps.setString(1, mobile);
			rs = ps.executeQuery();
			if(rs.next())	{
				result = rs.getInt(1);
			}
						
		}catch(Exception ee){
			System.out.println("SQL::setRecord() Error -- "+ee);
		}
		
		return result;
	}
	

	public int log(Connection con, Message message){
		PreparedStatement ps = null;
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat simplePad = new SimpleDateFormat("yyyyMMddHHmmss");
		String sql = "insert into smsin (seqnumber,smsdate,sourceaddr," +
				"destaddr,messagetext,nodeid,smskey,ctype,sentdate) values("+
				"?,?,?" +
				",?,?,?" +
				",?,?,?)";
		
		int result = -1;
		
		long nextSeq = this.getNextSequence(con);
		
		try{
			// A negative sequence means no number could be claimed; throwing here sends control to
			// the catch, so no row is inserted and -1 is returned.
			if(nextSeq < 0) throw new SQLException("No sequence number");
			
			ps = con.prepareStatement(sql);
			ps.setLong(1, nextSeq);
			ps.setString(2, simpledate.format(new Date()));
			ps.setString(3, message.getMessageFrom());
			ps.setString(4, message.getMessageTo());
			ps.setString(5, message.getMessageBody());
			ps.setInt(6, 2);
			// smskey is the 14-digit yyyyMMddHHmmss stamp followed by the sequence digits, so
			// sequence 42 gives a 16-character key.
			ps.setString(7, simplePad.format(new Date())+ String.valueOf(nextSeq));
			ps.setString(8, "O");
			ps.setString(9, simpledate.format(new Date()));
			
			result = ps.executeUpdate();

		}catch(Exception ee){
			System.out.println("SQL::logRequest() Error -- "+ee);
		}finally{
			try{
				if(ps != null)ps.close();
				// The connection is closed on every path, so a caller cannot reuse it after log
				// returns.
				if(con != null)con.close();
			} catch(SQLException e){
				
				e.printStackTrace();
			}
		}
		return result;
	}
}
