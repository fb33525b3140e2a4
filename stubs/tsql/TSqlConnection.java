// Stand-in for the T-SQL database server that RechargeAccess and DataAccess were written for,
// which can't be had here. It hands out a java.sql.Connection to MariaDB that passes each
// statement on after rewriting only the two T-SQL forms MariaDB lacks: "db..name" becomes
// "db.name", and "exec db..proc a,b" becomes "CALL db.proc(a,b)". Everything else is unchanged.
package tsql;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Pattern;

public class TSqlConnection {
	private static final Pattern DOUBLE_DOT = Pattern.compile("(\\w)\\.\\.(\\w)");
	private static final Pattern EXEC = Pattern.compile("^\\s*exec(?:ute)?\\s+([\\w.]+)\\s*(.*?)\\s*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/**
	 * Opens a connection to the MariaDB server at url (jdbc:mariadb://...) that takes T-SQL.
	 */
	public static Connection connect(String url, String user, String password) throws SQLException {
		return (Connection) wrap(DriverManager.getConnection(url, user, password), Connection.class);
	}

	static String rewrite(String sql) {
		String rewritten = DOUBLE_DOT.matcher(sql).replaceAll("$1.$2");
		return EXEC.matcher(rewritten).replaceFirst("CALL $1($2)");
	}

	// Rewrites the SQL handed to prepareStatement, prepareCall, nativeSQL and the execute methods,
	// and wraps the statements that createStatement returns the same way.
	private static Object wrap(Object target, Class<?> type) {
		return Proxy.newProxyInstance(TSqlConnection.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			String name = method.getName();
			if (args != null && args.length > 0 && args[0] instanceof String && (name.startsWith("prepare")
					|| name.startsWith("execute") || name.equals("addBatch") || name.equals("nativeSQL"))) {
				args[0] = rewrite((String) args[0]);
			}
			try {
				Object result = method.invoke(target, args);
				return name.equals("createStatement") ? wrap(result, Statement.class) : result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}
}
