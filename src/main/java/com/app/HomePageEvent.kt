package com.app

/** Event-bus event (EventBus.getDefault()), received by HomeActivity. */
class HomePageEvent
