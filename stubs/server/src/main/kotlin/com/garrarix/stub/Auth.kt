// Stands in for the flipbook service's sign-in servers and web site: the login page (discovery
// name "logon-ui"; a form whose success page MARS.html?token=... hands both tokens to the app
// through window.__mars__api.login), the token server (discovery name "logon2": POST token turns a
// persistent token into a new access token, POST user gives the avatar link) and the site pages
// the app opens in a browser (site/account/..., site/contacts, site/view/{hash}).
package com.garrarix.stub

internal class Auth(private val server: StubServer) {
    private val account get() = server.data.account

    fun handle(req: Req): Resp {
        val s = req.segs
        val sub = s.getOrNull(1)
        return when {
            s[0] == "site" -> site(req)
            s[0] == "logon-ui" && s.size == 1 -> loginPage(null)
            s[0] == "logon-ui" && sub == "login" && req.method == "POST" -> login(req)
            s[0] == "logon-ui" && sub.equals("MARS.html", true) -> mars(req.q("token"))
            s[0] == "logon2" && sub == "avatar" -> Resp(200, "image/png", Content.image(account.avatarColor, 96, 96, "png"))
            s[0] != "logon2" || req.method != "POST" -> notFound()
            sub == "token" -> token(req)
            sub == "user" -> user(req)
            else -> notFound()
        }
    }

    private fun loginPage(error: String?) = html(200, "Sign in",
        (error?.let { "<p id=\"error\">${esc(it)}</p>" } ?: "") + "<form method=\"post\" action=\"${server.baseUrl}logon-ui/login\">" +
            "<p><label>Email <input id=\"email\" name=\"email\" type=\"email\"></label></p>" +
            "<p><label>Password <input id=\"password\" name=\"password\" type=\"password\"></label></p>" +
            "<p><button id=\"submit\" type=\"submit\">Sign in</button></p></form>")

    /** Right email and password: new tokens and a redirect to MARS.html?token=ACCESS. */
    private fun login(req: Req): Resp {
        val f = parseQuery(req.text)
        if (!f["email"]?.firstOrNull().orEmpty().trim().equals(account.email, true) || f["password"]?.firstOrNull() != account.password) {
            return loginPage("Wrong email or password")
        }
        return Resp(303, "text/plain", ByteArray(0), mapOf("Location" to "${server.baseUrl}logon-ui/MARS.html?token=${server.signIn().token}"))
    }

    /**
     * The app injects window.__mars__api when this page has loaded, so the page waits for it.
     * postAppMessage, which the injected login calls, forwards to the app's appInterface.
     */
    private fun mars(token: String?): Resp {
        val persistent = server.persistentFor(token)
        if (!server.isAccessTokenValid(token) || persistent == null) {
            return html(403, "Sign-in expired", "<p>Access denied: this sign-in link is no longer valid.</p>")
        }
        return html(200, "Signed in", "<p>Signed in as ${esc(account.email)}.</p><script>\n" +
            "window.postAppMessage = window.postAppMessage || function (s) { window.appInterface.postMessage(s); };\n" +
            "(function () { var tokens = ${jo("token" to token, "persistentToken" to persistent)}, timer;\n" +
            "  function tryLogin() { if (!window.__mars__api || !window.__mars__api.login) { return false; }\n" +
            "    clearInterval(timer); window.__mars__api.login(tokens); return true; }\n" +
            "  if (!tryLogin()) { timer = setInterval(tryLogin, 100); } })();\n</script>")
    }

    /** An unknown persistent token gets 401 with a body that is no token answer, so the app's refresh fails. */
    private fun token(req: Req): Resp {
        val p = req.json()?.str("PersistentToken")
        if (!server.isPersistentToken(p)) return Resp(401, "text/plain", "Invalid persistent token".toByteArray())
        return json(jo("Token" to jo("Value" to server.issueAccessToken(p!!)), "PersistentToken" to p, "Success" to true, "Timestamp" to server.nowIso()))
    }

    private fun user(req: Req): Resp = when {
        !server.isAccessTokenValid(req.header("accesstoken")) -> json(jo("Success" to false, "Errors" to "InvalidToken"))
        account.subscriptionExpired -> json(jo("Success" to false, "Errors" to "SubscriptionExpired"))
        else -> json(jo("Users" to listOf(jo("Email" to account.email, "Success" to true,
            "ExternalTokens" to listOf(jo("AvatarLink" to "${server.baseUrl}logon2/avatar/${account.id}.png")))), "Success" to true))
    }

    private fun site(req: Req): Resp {
        val page = req.segs.drop(1).joinToString("/")
        val query = req.query.entries.filter { it.key != "token" }.joinToString("") { "<p>${esc(it.key)}: <span id=\"${esc(it.key)}\">${esc(it.value.first())}</span></p>" }
        val a = account
        return when {
            page == "contacts" -> html(200, "Contact us", query)
            page.startsWith("view/") -> server.data.flipbookByHash(req.segs.getOrNull(2))?.let {
                html(200, it.name, "<p>${it.pages.size} pages</p><img alt=\"cover\" src=\"${server.content.contentRoot(it)}cover400.jpg\">")
            } ?: notFound()
            !page.startsWith("account") -> notFound()
            !server.isAccessTokenValid(req.q("token")) -> html(401, "Please sign in", "<p>Access denied: sign in to see your account.</p>")
            else -> html(200, "Account", "<p id=\"page\">${esc(page)}</p><p>${esc("${a.firstName} ${a.lastName} (${a.email}), plan ${a.type}")}" +
                ", subscription <span id=\"state\">${if (a.subscriptionExpired) "expired" else if (a.licenceExpired) "licence expired" else "active"}</span>" +
                " until ${esc(a.expirationDate.toString())}</p>$query")
        }
    }
}
