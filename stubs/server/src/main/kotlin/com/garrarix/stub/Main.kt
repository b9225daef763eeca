// Stands in for the flipbook service's servers on this machine: starts one StubServer on
// 127.0.0.1 and prints the URLs to give the app. Arguments: [port (default 8090)] [data file].
package com.garrarix.stub

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 8090
    val server = StubServer(StubData.load(args.getOrNull(1))).start(port)
    println("Stand-in server on ${server.baseUrl}")
    println("  discovery base: ${server.discoveryBaseUrl}   (POST /api/service/search)")
    println("  site base:      ${server.siteBaseUrl}")
    StubServer.SERVICE_PATHS.forEach { (service, _) -> println("  %-30s %s".format(service, server.serviceBaseUrl(service))) }
    println("  sign in with ${server.data.account.email} / ${server.data.account.password}")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}
