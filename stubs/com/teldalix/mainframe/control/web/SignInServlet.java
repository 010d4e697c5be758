/*
 * Stand-in for the larger program's sign-in, which is not rebuilt here. GET <context>/login?company=C&user=U
 * signs user U of company C in: it puts a ModelManager for that user into the session under "mm".
 * It checks no password.
 */
package com.teldalix.mainframe.control.web;

import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/login")
public class SignInServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		CustomerWebImpl user = new CustomerWebImpl(request.getParameter("company"), request.getParameter("user"));
		request.getSession().setAttribute("mm", new ModelManager(user));
		response.getWriter().print("signed in");
	}
}
