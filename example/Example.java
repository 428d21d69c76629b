/*
 * Binds a JSON order into a bean with JsonConverter and prints its fields. It then writes the
 * order back as JSON inside a one-item list, and prints the map XmlConverter builds from two
 * sibling order elements.
 */
import com.melnelor.bdf.util.convert.JsonConverter;
import com.melnelor.bdf.util.convert.XmlConverter;

import java.util.Collections;
import java.util.Date;

public class Example {

    public static class Order {
        private Long id;
        private String customer;
        private Date created;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public String getCustomer() { return customer; }
        public void setCustomer(String customer) { this.customer = customer; }
        public Date getCreated() { return created; }
        public void setCreated(Date created) { this.created = created; }
    }

    public static void main(String[] args) {
        Order order = JsonConverter.convert(Order.class,
                "{\"id\": 12, \"customer\": \"Ann\", \"created\": \"2026-12-17 09:30:00\"}");
        System.out.println("DTO: id=" + order.getId() + " customer=" + order.getCustomer() + " created=" + order.getCreated());
        // simpleDateStringify takes a list, so the single order is wrapped; the converter tests
        // show its dates come out as formatted strings.
        System.out.println("JSON: " + JsonConverter.simpleDateStringify(Order.class, Collections.singletonList(order)));
        System.out.println("XML: " + new XmlConverter(
                "<order><id>12</id><customer>Ann</customer></order><order><id>13</id><customer>Bob</customer></order>").toMap());
    }
}
