package com.bravirel.app.crawler.mail;

import com.bravirel.app.crawler.operator.CrawlerOperatorRequester;

/** The requester of the mail-box forms, whose picture codes refresh through refreshMailImageCode. */
public class MailCrawlerRequester extends CrawlerOperatorRequester {
}
